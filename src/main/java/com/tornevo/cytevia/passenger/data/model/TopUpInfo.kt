/*
 * Gson model of the bank payment fields for a top-up.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class TopUpInfo(

    @SerializedName("BankUrl")
    var bankUrl: String
) {
    /**
     * If the JSON omits this field, it stays uninitialized and reading it throws.
     */
    @SerializedName("RedirectURL")
    lateinit var redirectURL: String

    @SerializedName("MID")
    lateinit var MID: String

    @SerializedName("ResNum")
    lateinit var resNum: String

    @SerializedName("Amount")
    var amount: Long = 0L

    @SerializedName("CellNumber")
    lateinit var cellNumber: String

    @SerializedName("url")
    var url: String? = null
}
