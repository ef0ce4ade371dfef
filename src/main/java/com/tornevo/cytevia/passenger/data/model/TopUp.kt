/*
 * Gson wrapper that pairs a top-up's payment details with a status string.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class TopUp(

    @SerializedName("data")
    val data: TopUpInfo

) {

    @SerializedName("status")
    lateinit var status: String

}
