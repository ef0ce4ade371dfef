/*
 * Supplies the launcher screen with repository-backed streams for the version check, token
 * refresh, profile fetch and, above all, the active ride mapped to the screen the app should open.
 * observeRideStatus feeds each unhandled active-ride result into checkRideStatus. checkRideStatus
 * turns the ride and passenger statuses into a Screen. When no ride request is saved yet, it also
 * stores one in the ride repository. isLoggedIn reads the stored session token, and the remaining
 * methods pass repository calls straight through.
 */
package app.factory.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.repository.AuthRepository
import app.data.repository.PassengerRepository
import app.data.repository.RideRepository
import app.ui.base.BaseActivity.Screen
import app.ui.base.BasePresenter
import com.tornevo.cytevia.passenger.data.model.PassengerStatus
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.data.model.RideStatus
import timber.log.Timber

class LauncherViewModel(
    private val authRepository: AuthRepository, private val passengerRepository: PassengerRepository,
    private val rideRepository: RideRepository,
) : BasePresenter() {

    fun observeRideStatus(): LiveData<Resource<Screen>> {
        // switchMap swaps in the LiveData built by checkRideStatus each time the active-ride
        // source emits, so only the latest ride result drives the screen.
        return Transformations.switchMap(rideRepository.activeRideApi()) {
            checkRideStatus(it.getContentIfNotHandled()!!)
        }
    }

    /**
     * A SUCCESS with null data, or an ongoing ride whose passenger status matches no branch, posts
     * nothing, so observers receive no value. Example: ride COMPLETED with passenger RATING gives
     * Screen.RATING; ride ONGOING with passenger PAYING gives Screen.ONGOING.
     */
    fun checkRideStatus(resource: Resource<Ride?>): LiveData<Resource<Screen>> {
        Timber.d("checkRideStatus")
        val result = MutableLiveData<Resource<Screen>>()
        when (resource.status) {
            Resource.Status.LOADING -> {
                result.postValue(Resource(Resource.Status.LOADING))
            }
            Resource.Status.SUCCESS -> {
                resource.data?.let {
                    Timber.d("checkRideStatus => ${it.rideStatus}")
                    Timber.d("checkRideStatus Passenger Status => ${it.passengerStatus}")
                    if (it.rideStatus == RideStatus.ONGOING) {
                        if (it.passengerStatus == PassengerStatus.RATING) {
                            result.postValue(Resource(Resource.Status.SUCCESS, Screen.RATING))
                        } else if (it.passengerStatus == PassengerStatus.WAITING_FOR_PRICE || it.passengerStatus == PassengerStatus.PAYING ||
                            it.passengerStatus == PassengerStatus.ONGOING
                        ) {
                            result.postValue(Resource(Resource.Status.SUCCESS, Screen.ONGOING))
                        } else if (it.passengerStatus == PassengerStatus.COMPLETED) {
                            result.postValue(Resource(Resource.Status.SUCCESS, Screen.MAIN))
                        }
                    } else if (it.rideStatus == RideStatus.REQUESTED) {
                        result.postValue(
                            Resource(
                                Resource.Status.SUCCESS,
                                Screen.LOOKING_FOR_DRIVER
                            )
                        )
                    } else if (it.rideStatus == RideStatus.COMPLETED) {
                        if (it.passengerStatus == PassengerStatus.RATING) {
                            result.postValue(Resource(Resource.Status.SUCCESS, Screen.RATING))
                        } else {
                            result.postValue(Resource(Resource.Status.SUCCESS, Screen.MAIN))
                        }
                    }
                    // Runs after every SUCCESS that has data, whichever screen was chosen, so a
                    // missing stored ride request is rebuilt from the ride itself.
                    if (rideRepository.getRideRequest() == null) {
                        Timber.d("checkRideStatus => RideRequest is not saved in sharedpref.")
                        val rideRequest = with(rideRepository) { it.toRideRequest() }
                        Timber.d("checkRideStatus => RideRequest is not saved in sharedpref. => new RideRequest is ${rideRequest}")
                        rideRepository.saveRideRequest(rideRequest)
                    }
                }
            }
            Resource.Status.ERROR -> {
                Timber.e("checkRideStatus => Error")
                result.value = Resource(Resource.Status.ERROR, error = resource.error)
            }
        }
        return result
    }

    fun getAuthStatus() = authRepository.checkVersionApi()

    fun isLoggedIn(): Boolean? {
        val token = authRepository.getSessionToken()
        // True only when a token exists and is not empty; a null or empty token counts as logged
        // out.
        return !token.isNullOrEmpty()
    }

    fun refreshToken() = authRepository.refreshTokenApi()

    fun getUserProfile() = passengerRepository.getProfileApi()

    /**
     * Clears both the stored ride and the stored ride request.
     */
    fun clearRideRequest() = rideRepository.clearRideAndRideRequest()
}
