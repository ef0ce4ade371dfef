/*
 * Latitude/longitude pair that Gson reads from lat and lon. It implements Parcelable, so it can be
 * passed between Android components.
 */
package com.tornevo.cytevia.passenger.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Destination(@SerializedName("lat") var lat:Double ,@SerializedName("lon") var lon:Double):Parcelable{
    /**
     * Writes lat before lon, and createFromParcel must read them back in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0
    }

    /**
     * A companion object named CREATOR gives the static CREATOR field that Parcelable looks up.
     */
    companion object CREATOR : Parcelable.Creator<Destination> {
        override fun createFromParcel(parcel: Parcel): Destination {
            // Arguments are evaluated left to right, so the first double becomes lat.
            return Destination(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Destination?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "Destination(lat=$lat, lon=$lon)"
    }
}
