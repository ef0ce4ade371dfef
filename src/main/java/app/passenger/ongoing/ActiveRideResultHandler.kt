/*
 * Handles a Resource<Ride?> result for RideMatchingService as a plain function. On success it
 * broadcasts a status string chosen from the ride status, and once a driver is found it hands the
 * ride over to OngoingService. On an error it may end the search.
 */
package app.passenger.ongoing

import android.content.Intent
import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.data.model.RideStatus
import com.tornevo.cytevia.passenger.data.service.OngoingService
import com.tornevo.cytevia.passenger.data.service.RideMatchingService
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class ActiveRideResultHandler(private val service: RideMatchingService) :
    ((Resource<Ride?>) -> Unit) {
    override fun invoke(result: Resource<Ride?>) {
        with(result) {
            when (status) {
                Resource.Status.SUCCESS -> {
                    Timber.d("startPollingForActiveRide => IsActiveRide => $data")
                    // A null ride or null rideStatus does nothing, and statuses other than
                    // REQUESTED and ONGOING are ignored, so the service keeps waiting for the next
                    // result.
                    data?.rideStatus?.let { status ->
                        when (status) {
                            RideStatus.REQUESTED -> {
                                service.broadcastStatus("lookingForDriver")
                            }
                            RideStatus.ONGOING -> {
                                service.broadcastStatus("driverFound")
                                // The ride is saved and OngoingService started only when that
                                // service is not already running, so a repeated ONGOING result
                                // does not start it twice. The matching service stops in either
                                // case. data is non-null here because its rideStatus was read just
                                // above.
                                if (OngoingService.isServiceRunning().not()) {
                                    Timber.d("activeRideResultObserver => driver found ")
                                    service.rideRepository.saveRideFromRideMatching(data!!)
                                    service.startService(
                                        Intent(
                                            service,
                                            OngoingService::class.java
                                        )
                                    )
                                }
                                service.stopSelf()
                            }
                            else -> {
                            }
                        }
                    }
                }
                Resource.Status.ERROR -> {
                    Timber.e("startPollingForActiveRide => IsActiveRide => $error")
                    // Only a CyteviaExceptions with remoteErrorCode 404 ends the search; other
                    // errors and codes leave the service running for later requests.
                    if (error is CyteviaExceptions) {
                        (error as CyteviaExceptions).getRemoteErrorCode()?.let {
                            when (it) {
                                404 -> {
                                    service.broadcastStatus("noDriverFound")
                                    service.stopSelf()
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
                else -> Timber.w("Undefined Status")
            }
        }
    }
}
