/*
 * Parses a failed Retrofit response's error body into its codes and message. A missing, empty or
 * non-object body parses as {}, which leaves every field null.
 */
package com.tornevo.cytevia.passenger.data.network

import org.json.JSONObject
import retrofit2.Response

/**
 * A failed call's error body, in the server's envelope: the app's error code (status_code), the
 * HTTP code (httpCode), the error's name (message) and its description.
 */
class ErrorResponse<T>(response: Response<T>) {
    /**
     * errorBody().string() consumes the body, so a response's error body can be read only once.
     */
    private val body = JSONObject(response.errorBody()?.string()?.takeIf { it.startsWith("{") } ?: "{}")

    val localErrorCode: Int? = if (body.has("status_code")) body.getInt("status_code") else null
    val remoteErrorCode: Int? = if (body.has("httpCode")) body.getInt("httpCode") else null
    val errorMessage: String? = if (body.has("message")) body.getString("message") else null
    val errorDescription: Any? = body.opt("description")
}
