/*
 * Carries a quotation result with current, pending and final price figures, their discounts,
 * destinations and waiting time. Prices are Doubles, so sums and differences may carry rounding
 * error.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

/**
 * Not every parameter has a default, so Gson builds it without running the constructor: a key
 * missing from the JSON leaves that field null or 0.0, even for non-null types, and cityName's
 * default is never applied.
 */
data class OngoingQuotationResponse(
        @SerializedName("cityName")val cityName: String? = null,
        @SerializedName("currency") val currency: String? = null,
        @SerializedName("currentPayablePrice") val currentPayablePrice: Double,
        @SerializedName("currentTotalPrice") var currentTotalPrice: Double,
        @SerializedName("destinations") var destinations: List<Destination>,
        @SerializedName("finalCouponDiscount") var finalCouponDiscount: Double,
        @SerializedName("finalPayablePrice") var finalPayablePrice: Double,
        @SerializedName("finalPromotionDiscount") var finalPromotionDiscount: Double,
        @SerializedName("finalTotalPrice") var finalTotalPrice: Double,
        @SerializedName("id") var id: String,
        @SerializedName("pendingPayablePrice") var pendingPayablePrice: Double,
        @SerializedName("pendingPromotionDiscount") var pendingPromotionDiscount: Double,
        @SerializedName("pendingTotalPrice") var pendingTotalPrice:Double,
        @SerializedName("waitingTime") var waitingTime: Int
)
