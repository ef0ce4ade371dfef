/*
 * A mutable, parcelable latitude and longitude pair.
 */
package com.tornevo.cytevia.passenger.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Coordinate(var latitude: Double, var longitude: Double) : Parcelable
