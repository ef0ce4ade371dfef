// Stand-in for Play services' LocationServices (play-services-location).
package com.google.android.gms.location

import android.content.Context
import com.google.android.gms.common.api.Api

object LocationServices {
    @JvmField
    val API = Api("LocationServices.API")

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)

    @JvmStatic
    fun getSettingsClient(context: Context) = SettingsClient(context)
}
