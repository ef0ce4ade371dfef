package app.factory.detail

import androidx.lifecycle.LiveData

import com.tornevo.cytevia.passenger.data.model.RideRequest

import app.data.repository.RideRepository
import app.ui.base.BasePresenter

import app.util.Event

import app.data.common.Resource

import a0.a.a.c

class LookingForDriverViewModel constructor(private val rideRepository: RideRepository) :
    BasePresenter() {

    fun requestRide(rideRequest: RideRequest) =
        rideRepository.createRideRequestApi(rideRequest)

    fun getActiveRideRequest(): RideRequest? {
        return rideRepository.getRideRequest()
    }

    /**
     * Order matters: the active ride is fetched, then read back from storage, converted and saved
     * as the current request.
     */
    fun saveAndGetRideRequest(): RideRequest {
        c.c("saveAndGetRideRequestFromActiveRideApi => activeRideApi()")
        rideRepository.activeRideApi()
        val savedRide = rideRepository.getRide()
        c.c("saveAndGetRideRequestFromActiveRideApi => savedRide = $savedRide")
        val newRideRequest = with(rideRepository) { savedRide.toRideRequest() }
        c.c("saveAndGetRideRequestFromActiveRideApi => newRideRequest = $newRideRequest")
        rideRepository.saveRideRequest(newRideRequest)
        return newRideRequest
    }

    /**
     * Despite the name, this returns the cancel request's result for the given ride.
     */
    fun observeRideById(rideId: String):
            LiveData<Event<Resource<Boolean?>>> {
        return rideRepository.cancelRideRequestApi(rideId)
    }
}
