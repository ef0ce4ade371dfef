/*
 * Gson model pairing a driver's category with location numbers given as a list of doubles.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class Driver(
    @SerializedName("category") val category: String,
    @SerializedName("location") val location: List<Double>
)
