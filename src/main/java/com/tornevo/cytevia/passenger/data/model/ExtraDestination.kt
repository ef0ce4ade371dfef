/*
 * Holds an extra stop: a pickup Coordinate, a destination that defaults to null, and the
 * destination's address text.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class ExtraDestination(@SerializedName("pickup") var pickUp: Coordinate, @SerializedName("destination") var destination: Coordinate? = null, @SerializedName("destinationAddress") var destinationAddress: String )
