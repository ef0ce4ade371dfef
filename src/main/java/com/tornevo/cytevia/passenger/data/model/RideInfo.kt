/*
 * Gson model for a ride's route and timing: pickup and destination points with address strings,
 * extra stops, city, waiting time, ride type and several timestamps. Every property has a default,
 * so the class can be built with no arguments.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

/**
 * rideInfoStatus, the last property, has no SerializedName, so its JSON key is its field name; it
 * starts as ONGOING.
 */
data class RideInfo(
    @SerializedName("passengerPickup")
    var pickup: Coordinate? = null,
    @SerializedName("passengerDestination")
    var destination: Coordinate? = null,
    @SerializedName("passengerPickupAddress")
    var pickupAddress: String? = null,
    @SerializedName("passengerDestinationAddress")
    var destinationAddress: String? = null,
    @SerializedName("waitingTime")
    var waitingTime: Int = 0,
    @SerializedName("type")
    var rideType: RideType = RideType.SINGLE,
    @SerializedName("extraDestinations")
    var extraDestinations: List<ExtraDestination>? = null,
    @SerializedName("cityName")
    var cityName: String? = null,
    @SerializedName("realStartRideDate")
    var realStartRideDate: Long = 0,
    @SerializedName("realEndRideDate")
    var realEndRideDate: Long = 0,
    @SerializedName("realPickupTime")
    var pickupTime: Long = 0,
    @SerializedName("driverArrivalTime")
    var driverArrivalTime: Long = 0,
    @SerializedName("autoPickup")
    var autoPickup: Boolean = false,

    var rideInfoStatus: RideStatus? = RideStatus.ONGOING
)
