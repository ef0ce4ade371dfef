/*
 * Holds the same price and discount keys as PricingInfo, but with Double amounts and without the
 * submitted, shown or changed fields.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class PricingResponse(
        @SerializedName("currency")
        var currency: String

) {
        @SerializedName("promotionDescription")
        lateinit var promotionDescription: String

        @SerializedName("promotionDiscount")
        var promotionDiscount: Double = 0.0

        @SerializedName("couponDescription")
        lateinit var couponDescription: String

        @SerializedName("couponDiscount")
        var couponDiscount: Double = 0.0

        /**
         * The JSON key "payable" fills this field, and "total" fills totalPrice.
         */
        @SerializedName("payable")
        var payable: Double = 0.0

        @SerializedName("total")
        var totalPrice: Double = 0.0
}
