package com.tornevo.cytevia.passenger.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A saved place; the lists use negative ids ("-1", "-2", "-3") for their add and suggestion rows.
 */
@Parcelize
data class FavoriteLocation(
    var locationId: String,
    var name: String? = null,
    var address: String? = null,
    var coordinate: Coordinate? = null
) : Parcelable
