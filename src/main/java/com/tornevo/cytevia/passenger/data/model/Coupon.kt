/*
 * Gson wrapper that reads the coupon payload from the JSON key driversData into data.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class Coupon(
    @SerializedName("driversData"  )
    val data: CouponData) {
    override fun toString(): String {
        return "Coupon(data=$data)"
    }
}
