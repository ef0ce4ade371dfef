/*
 * Base exception carrying an app error code, a readable message and an optionally parsed server
 * error. The init block gives codes 1000, 1003, 1004, 2000 and 2001 fixed messages and logs them,
 * while 1002 and 1009 only log. Any other code, including 0 and 500, keeps the given message and
 * wraps a passed Retrofit Response in ErrorResponse. The getters then expose the code, the message
 * and the parsed server fields.
 */
package com.tornevo.cytevia.passenger.util.exceptions

import com.tornevo.cytevia.passenger.data.network.ErrorResponse

import retrofit2.Response
import timber.log.Timber

open class CyteviaExceptions (
    private val code: Int = 0,
    message: String? = null,
    errorResponse: Response<*>? = null
    ) : Exception() {
    /**
     * Starts as the constructor message and may be overwritten in init, for example code 1004
     * always yields "UnknownException". It is never passed to Exception(), so the text is read
     * through getErrorMessage.
     */
    private var errorMessage: String? = message
    private var response: ErrorResponse<*>? = null

    init {
        when(code) {
            1002 -> {
                Timber.e("CyteviaException => httpCode => IOException")
            }
            1003 -> {
                errorMessage = "NullPointerException"
                Timber.e("CyteviaException => httpCode => NullPointerException") }

            1009 -> {
                Timber.e("CyteviaException => httpCode => CancellationException")
            }
            1000 -> {
                errorMessage = "UnknownException"
                Timber.e("CyteviaException => httpCode => UnknownHostException")
            }
            1004 -> {
                errorMessage = "UnknownException"
                Timber.e("CyteviaException => httpCode => 1004")
            }
            2000 -> {
                errorMessage = "Phone Number format is wrong"
                Timber.e("CyteviaException => httpCode => 2000")
            }
            2001 -> {
                errorMessage = "Verify Code format is wrong"
                Timber.e("CyteviaException => httpCode => Invalid verify Code ")
            }

            else -> {
                // Any other code: keep the server's error response
                Timber.e("errorResponse = $errorResponse, errorResponse.errorBody().string() = ${errorResponse?.errorBody()}")
                // Only this branch builds a response, so every response-based getter returns null
                // for the matched codes or when no Response was given.
                if (errorResponse != null) {
                    response = ErrorResponse(errorResponse)
                }

            }

        }
    }

    fun getErrorMessage(): String? {
        return errorMessage
    }

    fun describe(): String {
        return "Local ErrorCode  = ${response?.localErrorCode} , Remote ErrorCode ${response?.remoteErrorCode} , Error Message ${response?.errorMessage} , Error Description ${response?.errorDescription}"
    }

    fun getCode(): Int {
        return code
    }

    fun getLocalErrorCode(): Int? {
        return response?.localErrorCode
    }

    fun getRemoteErrorCode(): Int? {
        return response?.remoteErrorCode
    }

    fun getResponseBody(): Any? {
        return response?.errorDescription
    }

    fun getRemoteMessage(): Any? {
        return response?.errorMessage
    }
}
