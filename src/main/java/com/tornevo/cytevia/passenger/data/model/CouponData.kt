/*
 * Holds the coupon list that Gson reads from the coupons key as a java.util.ArrayList of
 * CouponDetail.
 */
package com.tornevo.cytevia.passenger.data.model

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class CouponData(@SerializedName("coupons") val coupons: ArrayList<CouponDetail>) {
    override fun toString(): String {
        return "CouponData(coupons=$coupons)"
    }
}
