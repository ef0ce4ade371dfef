/*
 * Wraps one request id in a Parcelable so it can travel in Bundles and Intents.
 */
package com.tornevo.cytevia.passenger.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OngoingRequests(
        @SerializedName("requestId") var requestId:String
):Parcelable
