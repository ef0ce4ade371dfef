// Stand-in for Play services' FusedLocationProviderClient (play-services-location): reads the platform LocationManager's GPS and network providers.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task

/** A run or a test sets the position through Android's own LocationManager. */
class FusedLocationProviderClient internal constructor(context: Context) {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    /** The newer of the GPS and network providers' last known fixes, or null. */
    val lastLocation: Task<Location?>
        get() = Task.succeeded(
            providers().mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        )

    /**
     * Priority and fastest interval are ignored. Each fix from either provider reaches the
     * callback as its own one-location result.
     */
    fun requestLocationUpdates(request: LocationRequest?, callback: LocationCallback, looper: Looper?): Task<Void?> {
        removeLocationUpdates(callback)
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners[callback] = listener
        for (provider in providers()) {
            manager.requestLocationUpdates(provider, request?.interval ?: 0L, 0f, listener, looper ?: Looper.getMainLooper())
        }
        return Task.succeeded(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Task.succeeded(null)
    }

    private fun providers() =
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { it in manager.allProviders }
}
