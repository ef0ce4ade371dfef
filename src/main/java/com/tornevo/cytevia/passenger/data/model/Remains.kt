/*
 * Gson model pairing a status string with a remains count.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class Remains(
    @SerializedName("status") var status: String
) {
    /**
     * Declared in the body, so data-class equals, hashCode and toString skip it.
     */
    @SerializedName("remains") var remains: Long = -3
}
