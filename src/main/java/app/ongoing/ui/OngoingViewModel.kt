/*
 * Holds the ongoing-ride screen's data streams. Each exposed LiveData is a switchMap over a
 * private trigger. Setting the trigger through the matching setter makes the repository call and
 * switches observers to the new result. Setters return the view model so calls can be chained, and
 * each one sets a MutableLiveData value, so it must be called on the main thread.
 */
package app.ongoing.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.repository.PassengerRepository
import app.data.repository.RideRepository
import app.data.repository.WalletRepository
import app.ui.base.BasePresenter
import com.tornevo.cytevia.passenger.data.model.Ride

class OngoingViewModel(
    private val rideRepository: RideRepository,
    private val passengerRepository: PassengerRepository,
    private val walletRepository: WalletRepository
) : BasePresenter() {

    /**
     * This is to observe and retrieve ride state
     */
    private val rideIdTrigger = MutableLiveData<String>()
    /**
     * Emits nothing until setRideId is called. Each new ride id replaces the previous repository
     * source.
     */
    val rideStatus = Transformations.switchMap(rideIdTrigger) { rideId: String ->
        rideRepository.getFullPassenger(rideId)
    }

    private val corporationsTrigger = MutableLiveData<Unit>()
    /**
     * Setting Unit again still emits, so each refreshCorporations call makes a new API call while
     * the LiveData is observed.
     */
    val corporationsInfo = Transformations.switchMap(corporationsTrigger) {
        passengerRepository.callCorporationsApi()
    }

    private val remainsTrigger = MutableLiveData<Unit>()
    val remains = Transformations.switchMap(remainsTrigger) {
        walletRepository.callCreditRemainsApi()
    }

    private val driverIdTrigger = MutableLiveData<String>()
    /**
     * Emits nothing until setDriverId is called. A new id switches to that driver's last-location
     * stream.
     */
    val driverLastLocation = Transformations.switchMap(driverIdTrigger) { driverId: String ->
        rideRepository.getDriverLastLocation(driverId)
    }

    /**
     * Unlike the other streams, this returns the repository result directly and has no trigger.
     */
    fun observeCancellable(rideId: String) = rideRepository.cancelRideApi(rideId)

    fun setDriverId(driverId: String): OngoingViewModel {
        driverIdTrigger.value = driverId
        return this
    }

    fun setRideId(rideId: String): OngoingViewModel {
        rideIdTrigger.value = rideId
        return this
    }

    fun refreshCorporations(): OngoingViewModel {
        corporationsTrigger.value = Unit
        return this
    }

    fun refreshRemains(): OngoingViewModel {
        remainsTrigger.value = Unit
        return this
    }

    fun clearRide() {
        // Removes only the "ride" entry from the repository's shared preferences.
        rideRepository.sharedPrefManager.remove("ride")
    }

    fun getRide() = rideRepository.getRide()

    fun submitRideRequest(ride: Ride) {
        // with(rideRepository) brings the repository's member extension toRideRequest into scope
        // for the conversion.
        val request = with(rideRepository) { ride.toRideRequest() }
        rideRepository.saveRideRequest(request)
    }

}
