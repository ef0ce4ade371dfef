/*
 * Reacts to each observed value by asking the ride repository for the status of the service's
 * ongoingRequestId and observing that answer with the service as lifecycle owner. A REJECTED or
 * ACCEPTED answer is posted to the service's ongoing response and pollingScope is cancelled.
 * PENDING, error and loading answers leave things running.
 */
package app.passenger.ongoing

import androidx.lifecycle.Observer
import app.data.common.Resource
import app.util.Event
import app.util.EventObserver
import com.tornevo.cytevia.passenger.data.model.ONGOING_REQUEST_STATUS
import com.tornevo.cytevia.passenger.data.model.OngoingResponse
import com.tornevo.cytevia.passenger.data.service.OngoingService
import kotlinx.coroutines.cancel
import timber.log.Timber

class OngoingStatusObserver<T>(private val service: OngoingService) : Observer<T> {
    override fun onChanged(value: T) {
        // The cast throws ClassCastException for a non-Boolean value; otherwise the value is only
        // logged.
        value as Boolean?
        Timber.d("subscribeToOngoingRequestStatus => value => $value")
        // Each change adds a new EventObserver to whatever the repository returns, and
        // ongoingRequestId must already be set or the !! throws.
        service.rideRepository.ongoingRequestStatus(service.ongoingRequestId!!)
            ?.observe(service, EventObserver { resource: Resource<OngoingResponse?> ->
                when (resource.status) {
                    Resource.Status.ERROR -> Timber.e("subscribeToOngoingRequestStatus => Error")

                    Resource.Status.LOADING -> Timber.d("subscribeToOngoingRequestStatus => Loading")

                    Resource.Status.SUCCESS -> {
                        Timber.d("subscribeToOngoingRequestStatus => Successful")
                        when (resource.data?.status) {
                            ONGOING_REQUEST_STATUS.REJECTED.name,
                            ONGOING_REQUEST_STATUS.ACCEPTED.name -> {
                                service.getOngoingResponse().value =
                                    Event(Resource(Resource.Status.SUCCESS, resource.data))
                                service.pollingScope.cancel()
                            }
                            ONGOING_REQUEST_STATUS.PENDING.name -> {
                            }
                        }

                    }
                }

            })

    }
}
