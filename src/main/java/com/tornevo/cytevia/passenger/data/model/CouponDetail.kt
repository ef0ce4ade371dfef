/*
 * Gson model of one coupon entry, nested in CouponData.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys id, token and description are read into couponId, couponToken and
 * couponDescription. The two dates are kept as raw Long values.
 */
data class CouponDetail(
    @SerializedName("id")  val couponId: String,
    @SerializedName("token") val couponToken: String,
    @SerializedName("description") val couponDescription: String,
    @SerializedName("toDate") val toDate: Long,
    @SerializedName("createdDate") val createdDate: Long
) {
    /**
     * Prints every field, including couponToken, so logging an instance writes the token out.
     */
    override fun toString(): String {
        return "CouponDetail(couponId=$couponId, couponToken=$couponToken, couponDescription=$couponDescription, toDate=$toDate, createdDate=$createdDate)"
    }
}
