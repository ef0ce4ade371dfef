/*
 * Passes ride actions from the looking-for-driver screen to RideRepository: it creates and cancels
 * ride requests, reads the stored request, and rebuilds that request from the active ride.
 */
package app.factory.detail

import androidx.lifecycle.LiveData

import com.tornevo.cytevia.passenger.data.model.RideRequest

import app.data.repository.RideRepository
import app.ui.base.BasePresenter

import app.util.Event

import app.data.common.Resource
import timber.log.Timber


class LookingForDriverViewModel constructor(private val rideRepository: RideRepository) :
    BasePresenter() {

    fun requestRide(rideRequest: RideRequest) =
        rideRepository.createRideRequestApi(rideRequest)

    fun getActiveRideRequest(): RideRequest? {
        return rideRepository.getRideRequest()
    }

    /**
     * getRide is read only after activeRideApi has been called. The ride is converted with the
     * repository's toRideRequest extension, which with() brings into scope, then saved through
     * saveRideRequest and returned.
     */
    fun saveAndGetRideRequest(): RideRequest {
        Timber.d("saveAndGetRideRequestFromActiveRideApi => activeRideApi()")
        rideRepository.activeRideApi()
        val savedRide = rideRepository.getRide()
        Timber.d("saveAndGetRideRequestFromActiveRideApi => savedRide = $savedRide")
        val newRideRequest = with(rideRepository) { savedRide.toRideRequest() }
        Timber.d("saveAndGetRideRequestFromActiveRideApi => newRideRequest = $newRideRequest")
        rideRepository.saveRideRequest(newRideRequest)
        return newRideRequest
    }

    /**
     * Returns the LiveData from cancelRideRequestApi for this ride id.
     */
    fun observeRideById(rideId: String):
            LiveData<Event<Resource<Boolean?>>> {
        return rideRepository.cancelRideRequestApi(rideId)
    }
}
