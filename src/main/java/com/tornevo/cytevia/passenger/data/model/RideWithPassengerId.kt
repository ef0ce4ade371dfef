/*
 * Models one ride as JSON: each property maps through @SerializedName to a wire key such as
 * "passenger" or "id", and toString serializes it back with Gson. RideRequest.toRide fills in the
 * passenger, ride and payment info, and the other fields start as null, zero or false.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class RideWithPassengerId(
        @SerializedName("passenger")
        var passengerId: String? = null,
        @SerializedName("id")
        var rideId: String? = null,
        @SerializedName("status")
        var rideStatus: RideStatus? = null,
        @SerializedName("createdDate")
        var rideCreatedDate: Long = 0,
        @SerializedName("rideInfo")
        var rideInfo: RideInfo? = null,
        @SerializedName("pricingInfo")
        var pricingInfo: PricingInfo? = null,
        @SerializedName("paymentInfo")
        var paymentInfo: PaymentInfo? = null,
        @SerializedName("driver")
        var driverInfo: DriverInfo? = null,
        @SerializedName("reserved")
        var isReserved: Boolean = false

) {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
