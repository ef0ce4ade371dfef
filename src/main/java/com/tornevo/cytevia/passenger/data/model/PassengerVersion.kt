/*
 * Holds the recommended version string and the mandatory pattern, both read by Gson.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class PassengerVersion(
    @SerializedName("recommended")
    val recommended: String
) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    @SerializedName("mandatoryPattern")
    lateinit var mandatoryPattern: String
}
