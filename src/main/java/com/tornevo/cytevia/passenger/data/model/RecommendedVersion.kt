/*
 * Holds the passenger version read from the JSON "passenger" key.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class RecommendedVersion(
        @SerializedName("passenger")
        val passengerVersion: PassengerVersion
)
