/*
 * Models a service block read through Gson, holding a type, a visibility flag and a line count.
 * Its rows group items by category. Every field at each level is nullable, so any JSON key may be
 * missing and callers must check before use.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class ExtraService(

    @field:SerializedName("linesCount")
    val linesCount: Int?,

    @field:SerializedName("rows")
    val rows: List<Row>?,

    @field:SerializedName("type")
    val type: String?,

    @field:SerializedName("visible")
    val visible: Boolean?) {

    /**
     * One category of items; the list itself and each entry in it may be null.
     */
    data class Row(

        @field:SerializedName("category")
        val category: String?,

        @field:SerializedName("dataItems")
        val dataItems: List<ExtraItem?>?) {

        /**
         * One item, holding an id, a label, icon and picture URLs, an eula text, an action URL
         * with an openExternal flag, and an enable flag.
         */
        data class ExtraItem(

            @field:SerializedName("actionUrl")
            val actionUrl: String?,

            @field:SerializedName("enable")
            val enable: Boolean?,

            @field:SerializedName("eula")
            val eula: String?,

            @field:SerializedName("iconUrl")
            val iconUrl: String?,

            @field:SerializedName("id")
            val id: String?,

            @field:SerializedName("label")
            val label: String?,

            @field:SerializedName("openExternal")
            val openExternal: Boolean?,

            @field:SerializedName("pictureUrl")
            val pictureUrl: String?
        )
    }
}
