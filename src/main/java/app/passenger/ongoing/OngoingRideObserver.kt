/*
 * Copies each non-null Ride emitted by the observed LiveData onto the service's ride property and
 * logs its status; null values leave the service's ride unchanged.
 */
package app.passenger.ongoing

import androidx.lifecycle.Observer
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.data.service.OngoingService
import timber.log.Timber

class OngoingRideObserver<T>(private val service: OngoingService): Observer<T> {

    override fun onChanged(t: T) {
        val ride = t as Ride?
        ride?.let {
            Timber.d("observeOngoingRideChanges => Ride Updated ${it.rideStatus}")
            service.ride = it
        }
    }
}
