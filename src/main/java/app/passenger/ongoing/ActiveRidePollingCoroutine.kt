/*
 * Wakes once a minute and posts a success event to OngoingService's ongoingStatusTrigger on the
 * main thread, continuing while rideStatus is not PAYED, COMPLETED or AUTO_COMPLETED, then stops
 * the service.
 */
package app.passenger.ongoing

import app.data.common.Resource
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.RideStatus
import com.tornevo.cytevia.passenger.data.service.OngoingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

// OngoingService launches the polling as ActiveRidePollingCoroutine(service).
fun ActiveRidePollingCoroutine(service: OngoingService): suspend CoroutineScope.() -> Unit = { service.pollActiveRide() }

// Re-requests the active ride every minute until the ride is finished.
suspend fun OngoingService.pollActiveRide() {
    // rideStatus is checked only before each one-minute wait, so a final status set during the
    // wait still gets one more trigger before the loop ends.
    while (rideStatus != RideStatus.PAYED &&
        rideStatus != RideStatus.COMPLETED &&
        rideStatus != RideStatus.AUTO_COMPLETED
    ) {
        delay(1L * 60 * 1000)
        Timber.d("startPollingForActiveRide => Going to Call Active Ride Api")
        withContext(Dispatchers.Main) {
            ongoingStatusTrigger.value = Event(Resource.success(true))
        }

    }
    Timber.d("startPollingForActiveRide => Polling Finished")
    stopSelf()
}
