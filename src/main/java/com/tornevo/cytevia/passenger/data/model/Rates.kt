/*
 * Wraps the JSON "rates" array as a mutable list of RateInfo.
 */
package com.tornevo.cytevia.passenger.data.model

import java.util.ArrayList
import com.google.gson.annotations.SerializedName

data class Rates(
        @SerializedName("rates")
        var rates: ArrayList<RateInfo>
)
