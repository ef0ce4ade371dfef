/*
 * Reacts to a polled ride status. On success it stores the status on the service. For arrival,
 * pickup, cancellation and completion it also broadcasts the matching ride event. Cancellation and
 * the three finished states (paid, completed, auto-completed) additionally stop the service, while
 * ONGOING only logs and unlisted statuses do nothing. A null status on success changes nothing,
 * errors are logged, and any other resource status is logged as undefined.
 */
package app.passenger.ongoing

import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.EventMessage
import com.tornevo.cytevia.passenger.data.model.RideStatus
import com.tornevo.cytevia.passenger.data.service.OngoingService
import timber.log.Timber

class FullRideResultObserver(private val service: OngoingService): Function1<Resource<*>, Unit> {

    override fun invoke(resource: Resource<*>) {
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                Timber.d("fullRideResultObserver => IsActiveRide => ${resource.data as RideStatus?}")
                val rideStatus = resource.data as RideStatus?
                rideStatus?.let {
                    // The status is stored before branching, so the service holds it even for
                    // statuses that trigger no broadcast.
                    service.rideStatus = it
                    when (it) {
                        RideStatus.DRIVER_ARRIVED -> {
                            Timber.d("fullRideResultObserver => rideStatus => DRIVER_ARRIVED")
                            service.broadcastRideEventsFromPolling(EventMessage.EventType.TAXI_ARRIVED)
                        }
                        RideStatus.ONGOING -> {
                            Timber.d("fullRideResultObserver => rideStatus => ONGOING")
                        }
                        RideStatus.CANCELLED -> {
                            Timber.d("fullRideResultObserver => rideStatus => CANCELLED")
                            service.broadcastRideEventsFromPolling(EventMessage.EventType.CANCEL_RIDE)
                            // The broadcast comes first so receivers get the cancel event before
                            // the stop. stopSelf only requests the stop, so the log line after it
                            // still runs.
                            service.stopSelf()
                            Timber.d("fullRideResultObserver => rideStatus => CANCELLED => after stopped")
                        }
                        RideStatus.PICKUP_CONFIRMED -> {
                            Timber.d("fullRideResultObserver => rideStatus => PICKUP_CONFIRMED")
                            service.broadcastRideEventsFromPolling(EventMessage.EventType.PICKUP)
                        }
                        // All three finished states map to the same RIDE_COMPLETED event and end
                        // the service.
                        RideStatus.PAYED, RideStatus.COMPLETED, RideStatus.AUTO_COMPLETED -> {
                            Timber.d("fullRideResultObserver => rideStatus => PAYED, COMPLETED, AUTO_COMPLETED")
                            service.broadcastRideEventsFromPolling(EventMessage.EventType.RIDE_COMPLETED)
                            service.stopSelf()
                        }
                        else -> {
                        }
                    }
                }
            }
            Resource.Status.ERROR -> {
                Timber.e("fullRideResultObserver => IsActiveRide => ${resource.error}")
            }
            else -> {
                Timber.e("Undefined Status")
            }
        }
    }
}
