/*
 * Describes one place within a promotion: a required name, plus an optional description, address
 * and a Coordinate from the "geolocation" key.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class PromotionPlaces(
        @SerializedName("name")
        var promotionName:String

) {
        @SerializedName("description")
        var promotionDescription:String? = null

        @SerializedName("address")
        var promotionAddress:String? = null

        @SerializedName("geolocation")
        var promotionLocation:Coordinate? = null
}
