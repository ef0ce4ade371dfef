/*
 * Holds a place search response, filled by Gson from the JSON "result" array and made Parcelable
 * through @Parcelize.
 */
package com.tornevo.cytevia.passenger.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class SearchPlace(
        @SerializedName("result")
        val searchResult: List<SearchResult>
) : Parcelable
