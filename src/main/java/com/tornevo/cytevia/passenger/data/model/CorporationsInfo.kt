/*
 * Gson model of a response envelope whose data holds the corporation list; the JSON key httpCode
 * is read into the property code.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class CorporationsInfo(
    @SerializedName("status_code")
    val status_code: Int,
    @SerializedName("httpCode")
    val code :Int,
    @SerializedName("data")
    val data: Data,
    @SerializedName("message")
    val message: String
)
