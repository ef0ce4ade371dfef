/*
 * Holds a nullable referral code that starts as an empty string.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

class ReferenceInfo{
    @SerializedName("referralCode")
    var referralCode: String? = ""
}
