/*
 * One search hit read from the JSON keys "place_id", "address" and "geolocation"; @Parcelize
 * generates its Parcelable code, so Coordinate must be Parcelable too.
 */
package com.tornevo.cytevia.passenger.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class SearchResult(
        @SerializedName("place_id")
        val placeId: String,
        @SerializedName("address")
        val address: String,
        @SerializedName("geolocation")
        val coordinate: Coordinate
) : Parcelable
