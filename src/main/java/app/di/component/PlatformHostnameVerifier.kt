/*
 * Hostname checks go to HttpsURLConnection's default verifier.
 */
package app.di.component

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * Checks the hostname against the session with the platform's default verifier.
 */
object PlatformHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        // Fetched on every call, so a later change to the default verifier takes effect here too.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
