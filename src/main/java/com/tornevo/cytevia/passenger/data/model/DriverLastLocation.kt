/*
 * Response envelope holding a status code, an HTTP code, a message, and the driver's last location
 * under the data key.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class DriverLastLocation(
    @SerializedName("status_code") var statusCode: Int,
    @SerializedName("httpCode") var code: Int,
    @SerializedName("message") var message: String,
    @SerializedName("data") var driverLastLocationData: DriverLastLocationData
)
