/*
 * Gson model of the reply to a ride creation: the ride id, two expiration values and a nested
 * price breakdown. Every property, nested ones too, is declared nullable, so callers must treat
 * any missing key as null before using it.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

/**
 * requestExpiration and responseExpiration are plain Int values; nothing here converts them to a
 * time type.
 */
data class CreateRideResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("pricingInfo") val pricingInfo: PricingInfo?,
    @SerializedName("requestExpiration") val requestExpiration: Int?,
    @SerializedName("responseExpiration") val responseExpiration: Int?
) {
    override fun toString(): String {
        return "CreateRideResponse(id=$id, pricingInfo=$pricingInfo, requestExpiration=$requestExpiration, responseExpiration=$responseExpiration)"
    }

    /**
     * Price breakdown with a description and a discount amount for each of three sources: coupon,
     * extra price and promotion. It also has payable, priceToShow and total amounts, a currency
     * string, and the flags priceChanged and priceSubmitted. No relation between the amounts is
     * computed here.
     */
    data class PricingInfo(
        @SerializedName("couponDescription") val couponDescription: String?,
        @SerializedName("couponDiscount") val couponDiscount: Double?,
        @SerializedName("currency") val currency: String?,
        @SerializedName("extraPriceDescription") val extraPriceDescription: String?,
        @SerializedName("extraPriceDiscount") val extraPriceDiscount: Double?,
        @SerializedName("payable") val payable: Double?,
        @SerializedName("priceChanged") val priceChanged: Boolean?,
        @SerializedName("priceSubmitted") val priceSubmitted: Boolean?,
        @SerializedName("priceToShow") val priceToShow: Double?,
        @SerializedName("promotionDescription") val promotionDescription: String?,
        @SerializedName("promotionDiscount") val promotionDiscount: Double?,
        @SerializedName("total") val total: Double?
    ) {
        /**
         * A null field prints as the text null.
         */
        override fun toString(): String {
            return "PricingInfo(couponDescription=$couponDescription, couponDiscount=$couponDiscount, currency=$currency, extraPriceDescription=$extraPriceDescription, extraPriceDiscount=$extraPriceDiscount, payable=$payable, priceChanged=$priceChanged, priceSubmitted=$priceSubmitted, priceToShow=$priceToShow, promotionDescription=$promotionDescription, promotionDiscount=$promotionDiscount, total=$total)"
        }
    }
}
