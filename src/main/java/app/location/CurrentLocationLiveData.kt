/*
 * Exposes the device position as LiveData backed by the fused location provider. Construction asks
 * once for the last known location and prepares a high-accuracy request. Continuous updates are
 * requested only while the LiveData has active observers and are removed when it goes inactive.
 * Fixes from both paths reach observers through dispatchLocation. getInstance keeps one shared
 * instance using double-checked locking.
 */
package app.location

import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import timber.log.Timber

class CurrentLocationLiveData private constructor(context: Context) : LiveData<Location>() {

    private val listener = CurrentLocationCallback(this)
    private var locationClient: FusedLocationProviderClient? = null
    private var locationRequest: LocationRequest? = null

    init {
        locationClient = LocationServices.getFusedLocationProviderClient(context)
        // This one-off query can deliver a value before any observer is attached; LiveData keeps
        // it as the current value for later observers.
        locationClient?.lastLocation?.addOnSuccessListener(
            LocationSuccessListener(
                this@CurrentLocationLiveData
            )
        )
        // updates every 10 s, at most every 5 s
        locationRequest = LocationRequest().apply {
            interval = 10000L
            fastestInterval = 5000L
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    override fun onActive() {
        super.onActive()
        Timber.d("CurrentLocationListener => onActive")
        // LiveData calls onActive on the main thread, so Looper.myLooper() is the main looper and
        // callbacks arrive there.
        locationClient?.requestLocationUpdates(
            locationRequest,
            listener,
            Looper.myLooper()
        )
    }

    override fun onInactive() {
        Timber.d("CurrentLocationListener => onInactive")
        locationClient?.removeLocationUpdates(listener)
    }

    companion object {
        @Volatile
        private var instance: CurrentLocationLiveData? = null

        /**
         * Unlike getInstance, each call builds a separate LiveData with its own client and
         * last-location query.
         */
        fun create(context: Context): CurrentLocationLiveData {
            return CurrentLocationLiveData(context)
        }

        /**
         * Later calls return the existing instance and ignore their context argument.
         */
        fun getInstance(context: Context) =
            instance ?: synchronized(this) {
                instance ?: create(context).also { instance = it }
            }

        @JvmStatic
        fun dispatchLocation(liveData: CurrentLocationLiveData, location: Location?) {
            // Setting value directly requires the main thread.
            liveData.value = location
        }
    }
}
