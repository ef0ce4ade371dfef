/*
 * Holds one rating as an integer rate, a comment and a slug, each read from its own JSON key.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class RateInfo(
        @SerializedName("rate")
        var rate: Int,

        @SerializedName("comment")
        var comment: String,

        @SerializedName("slug")
        var slug: String
)
