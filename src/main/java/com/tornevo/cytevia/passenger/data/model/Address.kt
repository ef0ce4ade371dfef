/*
 * A parcelable address text, optionally with its coordinate.
 */
package com.tornevo.cytevia.passenger.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Address(var address: String, var coordinate: Coordinate? = null) : Parcelable
