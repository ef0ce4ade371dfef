// Stand-in for Google Maps' MapsInitializer (play-services-maps).
package com.google.android.gms.maps

import android.content.Context
import com.google.android.gms.common.ConnectionResult

object MapsInitializer {
    /** There is no maps module to load here, so it always succeeds. */
    @JvmStatic
    fun initialize(context: Context?): Int = ConnectionResult.SUCCESS
}
