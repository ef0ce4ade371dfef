/*
 * Holds one trip's pickup and destination points, their addresses and fare amounts as parsed by
 * Gson, and lets the object travel through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the seven fields in the same order, with each nullable
 * object or number preceded by a 1/0 presence flag.
 */
package com.tornevo.cytevia.passenger.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Destinations(

    @SerializedName("destination")
    var destination: Destination? = null,

    @SerializedName("destinationAddress")
    var destinationAddress: String? = null,

    @SerializedName("payable")
    var payable: Double? = null,

    @SerializedName("pickup")
    var pickup: Pickup? = null,

    @SerializedName("pickupAddress")
    var pickupAddress: String? = null,

    @SerializedName("promotionDiscount")
    var promotionDiscount: Double? = null,

    @SerializedName("total")
    var total: Double? = null
) : Parcelable {

    /**
     * Fields are written in this order: destination, destinationAddress, payable, pickup,
     * pickupAddress, promotionDiscount, total. For example, a null payable writes only 0, while
     * 4.5 writes 1 and then 4.5, so the reader knows whether to read a double.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (this.destination != null) {
            dest.writeInt(1)
            // The nested object is written inline into this same parcel, so the stream stays
            // aligned only if Destination's CREATOR reads exactly what its writeToParcel writes.
            destination!!.writeToParcel(dest, 0)
        } else
            dest.writeInt(0)
        // Strings need no flag because writeString encodes null itself and readString returns it.
        dest.writeString(destinationAddress)
        if (this.payable != null) {
            dest.writeInt(1)
            dest.writeDouble(payable!!)
        } else
            dest.writeInt(0)
        if (this.pickup != null) {
            dest.writeInt(1)
            pickup!!.writeToParcel(dest, 0)
        } else
            dest.writeInt(0)
        dest.writeString(pickupAddress)
        if (this.promotionDiscount != null) {
            dest.writeInt(1)
            dest.writeDouble(promotionDiscount!!)
        } else
            dest.writeInt(0)
        if (this.total != null) {
            dest.writeInt(1)
            dest.writeDouble(total!!)
        } else
            dest.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Destinations> = object : Parcelable.Creator<Destinations> {
            override fun createFromParcel(`in`: Parcel): Destinations {
                // Each nullable value is preceded by a presence flag (0 = null)
                return Destinations(
                    if (`in`.readInt() != 0) Destination.CREATOR.createFromParcel(`in`) as Destination else null,
                    `in`.readString(),
                    if (`in`.readInt() != 0) `in`.readDouble() else null,
                    if (`in`.readInt() != 0) Pickup.CREATOR.createFromParcel(`in`) as Pickup else null,
                    `in`.readString(),
                    if (`in`.readInt() != 0) `in`.readDouble() else null,
                    if (`in`.readInt() != 0) `in`.readDouble() else null
                )
            }

            override fun newArray(size: Int): Array<Destinations?> {
                return arrayOfNulls(size)
            }
        }
    }
}
