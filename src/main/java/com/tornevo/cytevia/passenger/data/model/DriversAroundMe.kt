/*
 * Gson fills this response envelope, carrying the DriversData payload from "data" beside an HTTP
 * code, a status code and a message.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class DriversAroundMe(

    @field:SerializedName("httpCode")
    val code: Int,

    @field:SerializedName("data")
    val driversData: DriversData,

    @field:SerializedName("message")
    val message: String,

    @field:SerializedName("status_code")
    val statusCode: Int)
