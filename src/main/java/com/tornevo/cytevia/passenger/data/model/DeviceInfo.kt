/*
 * Device registration data serialized by Gson; platform is a plain String, so nothing ties it to
 * the nested Platform enum values.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class DeviceInfo(
    @SerializedName("version") val version: Int,
    @SerializedName("gcmToken") val gcmToken: String,
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("model") val model: String,
    @SerializedName("appVersion") val appVersion: String)
{
    enum class Platform {
        IOS, ANDROID
    }
}
