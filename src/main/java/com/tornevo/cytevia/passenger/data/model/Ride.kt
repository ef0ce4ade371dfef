/*
 * Gson model of one ride keyed by its id, holding nested status, driver, route, corporate, pricing
 * and payment data.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Only rideId is a constructor property, so equals and hashCode compare the id alone, and copy
 * resets every body field to its default.
 */
data class Ride(@SerializedName("id") val rideId: String) {

    @SerializedName("status")
    var rideStatus: RideStatus? = null
    @SerializedName("passengerStatus")
    var passengerStatus: PassengerStatus? = null
    @SerializedName("driver")
    var driverInfo: DriverInfo? = null
    @SerializedName("rideInfo")
    var rideInfo: RideInfo? = null
    @SerializedName("corporation")
    var selectedCorporate: SelectedCorporate? = null
    @SerializedName("reserved")
    var isReserved = false
    @SerializedName("pricingInfo")
    var pricingInfo: PricingInfo? = null
    @SerializedName("paymentInfo")
    var paymentInfo: PaymentInfo? = null

    @SerializedName("createdDate")
    var rideCreatedDate: Long = 0

    /**
     * Creates a new Gson on each call and renders the whole ride, nested models included, as JSON.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
