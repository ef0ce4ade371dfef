// Stand-in for Play services' ApiException (play-services-base).
package com.google.android.gms.common.api

open class ApiException(val statusCode: Int) : Exception("$statusCode")
