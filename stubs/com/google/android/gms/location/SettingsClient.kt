// Stand-in for Play services' SettingsClient (play-services-location): checks the platform LocationManager's providers.
package com.google.android.gms.location

import android.content.Context
import android.location.LocationManager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Task

class SettingsClient internal constructor(private val context: Context) {

    /**
     * High accuracy needs the GPS provider on, any other request the GPS or the network one; if
     * the settings fall short, the task fails with a resolvable RESOLUTION_REQUIRED.
     */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val satisfied = request.requests.all {
            if (it.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) gps else gps || network
        }
        // Answers at once and never with SETTINGS_CHANGE_UNAVAILABLE, while Play services complete
        // the task later and may give that code.
        return if (satisfied) Task.succeeded(LocationSettingsResponse())
        else Task.failed(ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED))
    }
}
