/*
 * Pairs an address string with a quad key string, both nullable, read from JSON and passed between
 * Android components as a Parcelable.
 */
package com.tornevo.cytevia.passenger.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class QuadAddress(
        @SerializedName("address")
        val address: String? = null,

        @SerializedName("quadKey")
        val quad: String? = null
):Parcelable{
    /**
     * Reads address and then quad, the order writeToParcel writes them; readString may return
     * null, which the nullable properties accept.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(quad)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuadAddress> {
        override fun createFromParcel(parcel: Parcel): QuadAddress {
            return QuadAddress(parcel)
        }

        override fun newArray(size: Int): Array<QuadAddress?> {
            return arrayOfNulls(size)
        }
    }
}
