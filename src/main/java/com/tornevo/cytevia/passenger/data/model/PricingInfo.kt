/*
 * Carries a fare breakdown read from JSON, with whole-number amounts and flags for whether a price
 * was submitted or changed.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class PricingInfo(
        @SerializedName("currency")
        var currency: String
) {
        /**
         * Being lateinit, this throws UninitializedPropertyAccessException if read before it is
         * assigned, such as when the JSON lacks the key.
         */
        @SerializedName("promotionDescription")
        lateinit var promotionDescription: String

        @SerializedName("promotionDiscount")
        var promotionDiscount: Long = 0

        @SerializedName("couponDescription")
        lateinit var couponDescription: String

        @SerializedName("couponDiscount")
        var couponDiscount: Long = 0

        /**
         * The JSON key "payable" fills payablePrice, and "total" fills totalPrice below.
         */
        @SerializedName("payable")
        var payablePrice: Long = 0

        @SerializedName("total")
        var totalPrice: Long = 0

        @SerializedName("priceSubmitted")
        var priceSubmitted: Boolean = false

        @SerializedName("priceToShow")
        var priceToShow: Long = 0

        @SerializedName("priceChanged")
        var priceChanged: Boolean = false
}
