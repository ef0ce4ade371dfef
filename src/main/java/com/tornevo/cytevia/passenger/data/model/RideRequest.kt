/*
 * Collects a passenger's ride choices in mutable fields and turns them into a RideWithPassengerId
 * for sending. toRide copies the pickup and drop-off coordinates and addresses into a RideInfo,
 * and the car category and coupon into a PaymentInfo, so pickup and dropOff must be set before it
 * is called. toString returns the whole request as Gson JSON.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.Gson
import timber.log.Timber

data class RideRequest(
        var id: String = ""
) {

    var pickup: Address? = null

    var dropOff: Address? = null

    var rideType: RideType = RideType.SINGLE

    var carCategory: CarCategory = CarCategory.NORMAL

    var couponToken: String? = null

    var waitingTime = 0

    var extraDestinations: ArrayList<ExtraDestination>? = null

    override fun toString(): String {
        val gsonObj = Gson()
        // A new Gson is created and logged at debug level on every call.
        Timber.d("getGsonInstance: gsonObj = $gsonObj")
        return gsonObj.toJson(this)
    }

    /**
     * Throws NullPointerException if pickup or dropOff is null, or if extra stops exist while
     * dropOff has no coordinate.
     */
    fun toRide(userId: String): RideWithPassengerId {
        val ride = RideWithPassengerId()

        ride.passengerId = userId
        ride.rideInfo = RideInfo().apply {
            pickup = this@RideRequest.pickup!!.coordinate
            pickupAddress = this@RideRequest.pickup!!.address
            destination = this@RideRequest.dropOff!!.coordinate
            destinationAddress = this@RideRequest.dropOff!!.address
            rideType = this@RideRequest.rideType
            // only the first extra destination is sent, starting where the main drop-off ends
            extraDestinations = if (this@RideRequest.extraDestinations.isNullOrEmpty())
                // A null or empty extra list gives an empty list, never null.
                arrayListOf()
            else arrayListOf(ExtraDestination(this@RideRequest.dropOff!!.coordinate!!,
                    this@RideRequest.extraDestinations!![0].destination,
                    this@RideRequest.extraDestinations!![0].destinationAddress))
            waitingTime = this@RideRequest.waitingTime
        }
        ride.paymentInfo = PaymentInfo().apply {
            // Stored as the enum constant's name, for example NORMAL.
            carCategory = this@RideRequest.carCategory.name
            // A missing coupon is sent as an empty string instead of null.
            couponToken = this@RideRequest.couponToken ?: ""
        }
        return ride
    }

    /***
     * return a list for extraDestinations is given like 1 or 2 extra destinations
     */
    private fun getExtraDestinationsFromRideRequest(): List<ExtraDestination> {
        val list = ArrayList<ExtraDestination>()
        val lastIndex = extraDestinations!!.size
        // one item
        // example: start -> end is the ride, first end become the start for next ride
        // and the second item is the end for that ride
        for (index in 0..lastIndex) {
            // Index 0 starts its leg at the drop-off, and each later index starts at the previous
            // extra stop, so the legs chain in order.
            when (index) {
                0 -> list.add(ExtraDestination(dropOff!!.coordinate!!,
                        extraDestinations!![0].destination, extraDestinations!![0].destinationAddress))
                else -> list.add(ExtraDestination(
                        extraDestinations!![index - 1].destination!!, extraDestinations!![index].destination!!,
                        extraDestinations!![index].destinationAddress))
            }
        }
        return list
    }
}
