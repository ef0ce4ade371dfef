/*
 * Forwards the result of a successful last-location task to the owning LiveData as a nullable
 * Location.
 */
package app.location

import android.location.Location
import com.google.android.gms.tasks.OnSuccessListener

class LocationSuccessListener<TResult>(private val owner: CurrentLocationLiveData):
    OnSuccessListener<TResult> {
    override fun onSuccess(result: TResult) {
        // When no location is known yet the result is null, and null is dispatched.
        var location = result as Location?
        CurrentLocationLiveData.dispatchLocation(owner, location)
    }

}
