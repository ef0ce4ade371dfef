/*
 * Holds the response's "data" array as transactionsList, together with the status string and
 * totalCount reported alongside it.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class TransactionsList(
    @SerializedName("data")
    var transactionsList: List<Transaction>,
    @SerializedName("status")
    var status: String,
    @SerializedName("totalCount")
    var totalCount: Int
)
