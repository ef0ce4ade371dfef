/*
 * Gson model of total and today's counts plus today's amount; every default is zero, so missing
 * JSON fields read as zero.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class Summary(

    @SerializedName("totalCount")
    var totalRidesCount: Int = 0,

    @SerializedName("todayCount")
    var todayRidesCount: Int = 0,

    @SerializedName("todayAmount")
    var todayAmount: Double = 0.0
)
