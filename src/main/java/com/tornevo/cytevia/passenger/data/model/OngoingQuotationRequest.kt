/*
 * Request body for an ongoing quotation; every field has a default, so an empty instance is valid.
 */
package com.tornevo.cytevia.passenger.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Generates the Parcelable code from the constructor properties; destinationsList is sent under
 * the JSON key "destinations".
 */
@Parcelize
data class OngoingQuotationRequest(
        @SerializedName("type") var type: String? = null,
        @SerializedName("waitingTime") var waitingTime: Int = 0,
        @SerializedName("couponToken") var couponToken: String? = null,
        @SerializedName("destinations") var destinationsList: List<Destinations>? = null
) : Parcelable
