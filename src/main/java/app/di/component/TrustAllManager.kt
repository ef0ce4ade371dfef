package app.di.component

import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

/**
 * Accepts no issuers and performs no checks on client or server chains.
 */
class TrustAllManager : X509TrustManager {
    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }

    override fun checkClientTrusted(
        chain: Array<X509Certificate>,
        authType: String
    ) {
        // Do nothing
    }

    /**
     * Returns without throwing, so any server chain passes.
     */
    override fun checkServerTrusted(
        chain: Array<X509Certificate>,
        authType: String
    ) {
        // Do nothing
    }
}
