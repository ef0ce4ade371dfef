/*
 * Holds a pickup point as two doubles, read from the JSON keys "lat" and "lon" and passed between
 * Android components as a Parcelable.
 */
package com.tornevo.cytevia.passenger.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Pickup(
        @SerializedName("lat")
        var lat: Double,

        @SerializedName("lon")
        var lon: Double
):
        Parcelable {
    /**
     * Reads lat and then lon, the same order writeToParcel writes them, so swapping either side
     * would swap the coordinates.
     */
    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR for Android to find it when recreating a Pickup from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Pickup> {
        override fun createFromParcel(parcel: Parcel): Pickup {
            return Pickup(parcel)
        }

        override fun newArray(size: Int): Array<Pickup?> {
            return arrayOfNulls(size)
        }
    }
}
