/*
 * Receives fused location updates, logs the latest fix and pushes it into the owning
 * CurrentLocationLiveData.
 */
package app.location

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import timber.log.Timber

class CurrentLocationCallback(private val owner: CurrentLocationLiveData): LocationCallback() {

    override fun onLocationResult(result: LocationResult?) {
        super.onLocationResult(result)
        Timber.d("CurrentLocationListener => onLocationResult => ${result?.lastLocation?.latitude},${result?.lastLocation?.longitude}")
        // A null result or a result without a last location is dispatched as null, so observers
        // can see null values.
        CurrentLocationLiveData.dispatchLocation(owner, result?.lastLocation)
    }

}
