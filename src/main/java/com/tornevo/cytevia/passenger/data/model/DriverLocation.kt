/*
 * Maps a message's "loc" text into a Coordinate on demand; for "12.5,34.1" getDriverLocation
 * returns latitude 12.5, longitude 34.1.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class DriverLocation(

    @field:SerializedName("loc")
    val location: String?) : Message<DriverLocation>() {

    // location holds two comma-separated numbers
    fun getDriverLocation(): Coordinate {
        // A null location throws here, and fewer than two parts or non-numeric text throws below.
        val latlon = location!!.split(",")
        val latitude = latlon[0].toDouble()
        val longitude = latlon[1].toDouble()
        return Coordinate(latitude, longitude)
    }
}
