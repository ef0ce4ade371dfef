package com.tornevo.cytevia.passenger.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A saved route from an origin to a destination; "-1" as id marks the list's add row.
 */
@Parcelize
data class FavoriteRoute(
    var locationId: String = "",
    var name: String? = null,
    var originAddress: String? = null,
    var destinationAddress: String? = null,
    var originCoordinate: Coordinate? = null,
    var destinationCoordinate: Coordinate? = null
) : Parcelable
