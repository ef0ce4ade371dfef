/*
 * A car's title, plate fields and category name; only carPlate and plateChar are non-null.
 */
package com.tornevo.cytevia.passenger.data.model

data class CarInfo(
    var carTitle: String?,
    var carPlate: String,
    var plateChar: String,
    var carCategory: String?
)
