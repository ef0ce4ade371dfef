/*
 * Gson model of the data object inside CorporationsInfo, listing corporations from the
 * corporations key.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("corporations")
    val corporations: List<Corporation>
) {
    override fun toString(): String {
        return "Data(corporations=$corporations)"
    }
}
