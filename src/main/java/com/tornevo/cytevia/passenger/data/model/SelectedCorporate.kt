/*
 * Gson model that wraps a nested reference object holding one string id under corpRef.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class SelectedCorporate(
    @SerializedName("corpRef")
    var corpRef: CorpRef
) {
    data class CorpRef(
        @SerializedName("id")
        var id: String
    )
}
