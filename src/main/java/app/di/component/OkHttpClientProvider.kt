/*
 * Builds a new HTTP client on every get(), using TLS 1.2 with the platform's default trust
 * managers and eight-second write, read and connect timeouts. It adds the injected interceptor,
 * then basic logging, then a Stetho network interceptor. Because the injected interceptor is added
 * first, it wraps the logging one, so every attempt it sends, retries included, passes through and
 * is logged.
 */
package app.di.component

import com.facebook.stetho.okhttp3.StethoInterceptor
import dagger.internal.Factory
import dagger.internal.Preconditions
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.inject.Provider
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import timber.log.Timber

class OkHttpClientProvider(private val interceptorProvider: Provider<Interceptor>) :

    Factory<OkHttpClient> {

    override fun get(): OkHttpClient {

        val appInterceptor = interceptorProvider.get()

        Timber.d("getOkHttpClient")

        // Platform default trust managers validate the server certificate chain
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null key store makes the factory use the system's default trusted certificates.
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
        val sslContext: SSLContext = SSLContext.getInstance("TLSv1.2")!!
        sslContext.init(null, trustManagers, SecureRandom())
        val sslSocketFactory = sslContext.socketFactory

        val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)

        val builder = OkHttpClient.Builder().sslSocketFactory(
            sslSocketFactory,
            trustManagers[0] as X509TrustManager
        )

        builder.addInterceptor(appInterceptor)

        builder.addInterceptor(loggingInterceptor)

        val stethoInterceptor = StethoInterceptor()
        // As a network interceptor, Stetho sees requests after the application interceptors have
        // changed them.
        builder.networkInterceptors().add(stethoInterceptor)

        // timeout
        builder.writeTimeout(8, TimeUnit.SECONDS)
        builder.readTimeout(8, TimeUnit.SECONDS)
        builder.connectTimeout(8, TimeUnit.SECONDS)

        val client = builder.build()
        Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method")
        return client

    }
}
