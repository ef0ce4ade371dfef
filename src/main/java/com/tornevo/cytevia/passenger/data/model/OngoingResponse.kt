/*
 * Holds one ongoing ride's current, pending and final prices, discounts, destinations, ride type,
 * status and waiting time, filled from JSON by Gson through the SerializedName keys. It can also
 * be passed between Android components as a Parcel. writeToParcel flattens the fields into a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, reads that same sequence back.
 * Both must keep the same field order and types.
 */
package com.tornevo.cytevia.passenger.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OngoingResponse(
        @SerializedName("currentPayablePrice")
        var currentPayablePrice: Double,
        @SerializedName("currentTotalPrice")
        var currentTotalPrice: Double,
        @SerializedName("destinations")
        var destinations: List<Destinations>,
        @SerializedName("finalCouponDiscount")
        var finalCouponDiscount: Double,
        @SerializedName("finalPayablePrice")
        var finalPayablePrice: Double,
        @SerializedName("finalPromotionDiscount")
        var finalPromotionDiscount: Double,
        @SerializedName("finalTotalPrice")
        var finalTotalPrice: Double,
        @SerializedName("id")
        var id: String,
        @SerializedName("pendingPayablePrice")
        var pendingPayablePrice: Double,
        @SerializedName("pendingPromotionDiscount")
        var pendingPromotionDiscount: Double,
        @SerializedName("pendingTotalPrice")
        var pendingTotalPrice: Double,
        @SerializedName("rideType")
        var rideType: String,
        @SerializedName("status")
        var status: String,
        @SerializedName("waitingTime")
        var waitingTime: Int
) : Parcelable {
    /**
     * Reads the values in exactly the order writeToParcel writes them. The !! calls throw if a
     * string slot holds null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            // size followed by each destination, without per-item null markers
            List(parcel.readInt()) { Destinations.CREATOR.createFromParcel(parcel) },
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(currentPayablePrice)
        parcel.writeDouble(currentTotalPrice)
        // The count goes first so the constructor's List(size) knows how many destination records
        // follow. For example, two destinations become the int 2 followed by two records.
        parcel.writeInt(destinations.size)
        for (destination in destinations) {
            // Each destination is written directly without a null marker, which matches the
            // constructor calling Destinations.CREATOR.createFromParcel once per item.
            destination.writeToParcel(parcel, 0)
        }
        parcel.writeDouble(finalCouponDiscount)
        parcel.writeDouble(finalPayablePrice)
        parcel.writeDouble(finalPromotionDiscount)
        parcel.writeDouble(finalTotalPrice)
        parcel.writeString(id)
        parcel.writeDouble(pendingPayablePrice)
        parcel.writeDouble(pendingPromotionDiscount)
        parcel.writeDouble(pendingTotalPrice)
        parcel.writeString(rideType)
        parcel.writeString(status)
        parcel.writeInt(waitingTime)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR, which is the static field Android looks up to rebuild
     * Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<OngoingResponse> {
        override fun createFromParcel(parcel: Parcel): OngoingResponse {
            return OngoingResponse(parcel)
        }

        override fun newArray(size: Int): Array<OngoingResponse?> {
            // The framework fills the slots of this array afterwards.
            return arrayOfNulls(size)
        }
    }

}
