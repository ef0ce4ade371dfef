/*
 * Describes how a ride is paid: its method, status, auto-pay flag, promotion, car category and
 * coupon token.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class PaymentInfo(
        @SerializedName("type")
        var paymentType: PaymentType = PaymentType.CASH,
        @SerializedName("status")
        var paymentStatus: PaymentStatus = PaymentStatus.PENDING,
        @SerializedName("autoPaid")
        var autoPaid: Boolean = false,
        @SerializedName("promotionId")
        var promotionId: String? = null,
        @SerializedName("carCategory")
        var carCategory: String? = null,
        @SerializedName("couponToken")
        var couponToken: String = ""
)
