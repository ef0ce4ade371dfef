/*
 * Adds a client identity header (the stored user id and the given client id joined by a colon) and
 * a fixed version header to each request, then sends it. It resends up to five more times while
 * the reply is neither successful nor a 400 to 406 error. If an exception escapes, a request still
 * without a response is sent once more, outside the guarded code; a response already held is
 * returned.
 */
package app.di.component

import app.data.local.PrefsStore
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import timber.log.Timber

class AuthInterceptor(private val session: PrefsStore, private val clientId: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        var retryCount = 0
        var response: Response? = null
        var request: Request? = null

        try {

            request = chain.request().newBuilder()
                .addHeader("X-CLIENT-ID", "${session.getString("userId")}:$clientId")
                .addHeader("X-APP-VERSION", "4.0.4").build()

            response = chain.proceed(request)

            Timber.d("Api Response isSuccessful = ${response!!.isSuccessful}, Code = ${response.code()}, Message = ${response.message()}")

            // Retry while the response is missing or neither successful nor a 400..406 client error
            while (!(response != null && (response.isSuccessful || response.code() in 400..406))) {

                // Caps calls at six: a 404 returns at once, while a server answering 503 every
                // time ends with its sixth 503 response.
                if (retryCount >= 5) {
                    break
                }

                retryCount++
                Timber.e("Api Response Failed, Try to call ${request!!.url()} for $retryCount time")

                if (response != null) {

                    if (!response.isSuccessful) {

                        Timber.e("Api Response in not Successful")
                        // The failed response is closed before the chain is called again.
                        response.close()
                        response = null

                    }

                    Timber.e("Api Response in not Successful after ")
                    response = chain.proceed(request)

                } else {

                    throw NullPointerException()

                }

            }

            if (response == null) {

                Timber.e("Api Response is null")
                throw IOException()

            } else {

                return response
            }

        } catch (e: Exception) {

            Timber.e("Api Response Exception, ${e.message}")
            e.printStackTrace()

            if (response == null) {

                if (request != null) {

                    // A failure of this last attempt propagates to the caller.
                    return chain.proceed(request)

                } else {

                    throw NullPointerException()

                }

            }

            return response

        }

    }

}
