// Stand-in for Stetho's StethoInterceptor (com.facebook.stetho:stetho-okhttp3, not served): there is no debug inspector here, so it passes each request on unchanged.
package com.facebook.stetho.okhttp3

import okhttp3.Interceptor
import okhttp3.Response

class StethoInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
