/*
 * Describes a promotion read from JSON: its type, title, active and auto-expand flags, and an
 * optional list of places.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class Promotion(
        @SerializedName("promotionType")
        var promotionType:String

) {
        @SerializedName("promotionTitle")
        lateinit var promotionTitle:String

        @SerializedName("isActive")
        var isActive:Boolean = false

        @SerializedName("promotionBarExpandAutomatically")
        var promotionBarExpandAutomatically:Boolean = false

        /**
         * This stays null when the JSON omits the key, so callers must check for null.
         */
        @SerializedName("promotionPlaces")
        var promotionPlaces:List<PromotionPlaces>? = null
}
