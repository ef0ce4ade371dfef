/*
 * Server certificate chains are judged by the platform's default X509 trust manager, which is
 * built once on first use and then reused for every check.
 */
package app.di.component

import java.security.cert.X509Certificate

import java.security.KeyStore

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Accepts no issuers and performs no checks on client chains; server chains
 * are checked against the platform default trust store.
 */
class PlatformTrustManager : X509TrustManager {
    /**
     * Built once, with synchronized lazy initialization, on the first server check; a null
     * KeyStore makes the factory load the platform default trust store, and first() throws if the
     * factory yields no X509TrustManager.
     */
    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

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
     * Delegates to the platform default trust manager, which throws if the chain is not trusted.
     */
    override fun checkServerTrusted(
        chain: Array<X509Certificate>,
        authType: String
    ) {
        defaultTrustManager.checkServerTrusted(chain, authType)
    }
}
