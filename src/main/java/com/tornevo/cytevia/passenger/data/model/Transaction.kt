package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

/**
 * Model data for transaction on user's account in server
 */
data class Transaction(

    @SerializedName("balance")
    var balance: Int,

    @SerializedName("coupon")
    var coupon: String,

    @SerializedName("createdDate")
    var createdDate: Long,

    @SerializedName("deposit")
    var deposit: Int,

    @SerializedName("description")
    var description: String,

    @SerializedName("entryTransactionType")
    var entryTransactionType: String,

    @SerializedName("id")
    var id: String,

    @SerializedName("modifiedDate")
    var modifiedDate: Long,

    @SerializedName("rideId")
    var rideId: String,

    @SerializedName("userId")
    var userId: String,

    @SerializedName("userRole")
    var userRole: String,

    @SerializedName("withdraw")
    var withdraw: Int
)
