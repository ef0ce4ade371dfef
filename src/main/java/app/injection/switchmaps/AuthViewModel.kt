/*
 * Handles login and ride-based screen routing. Setting a phone number, or a phone number with a
 * code, on a MutableLiveData triggers a switchMap. The switchMap either calls the auth repository
 * or returns a ready-made error, and observers of verifyResult or authResult get the result
 * wrapped in Event2. Because these are LiveData switchMaps, nothing runs until the result is
 * observed. Separately, rideStatus fetches the active ride and checkRideStatus maps its ride and
 * passenger statuses to the Screen to show.
 */
package app.injection.switchmaps

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.common.Resource.Status.ERROR
import app.data.common.Resource.Status.LOADING
import app.data.common.Resource.Status.SUCCESS
import app.data.repository.AuthRepository
import app.data.repository.PassengerRepository
import app.data.repository.RideRepository
import app.ui.base.BaseActivity.Screen
import app.ui.base.BasePresenter
import app.util.Event2
import app.util.PhoneNumberUtils
import com.tornevo.cytevia.passenger.data.model.CommonResponse
import com.tornevo.cytevia.passenger.data.model.PassengerStatus
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.data.model.RideStatus
import com.tornevo.cytevia.passenger.data.model.Session
import com.tornevo.cytevia.passenger.data.model.UserProfile
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import java.util.regex.Pattern
import timber.log.Timber

class AuthViewModel(
    private val authRepository: AuthRepository,
    private val passengerRepository: PassengerRepository,
    private val rideRepository: RideRepository
) : BasePresenter() {

    /**
     * Holds the verification code at index 0 and the raw phone number at index 1; setCredentials
     * fills it in that order and the switchMap below reads it by position.
     */
    private val loginData = MutableLiveData<ArrayList<String>>()
    /**
     * Each new value replaces the previous login source, so only the latest credentials' result
     * reaches observers; the phone number is normalized before sending, while the code is passed
     * unchanged.
     */
    val authResult: LiveData<Event2<Resource<Session>>> = Transformations.switchMap(loginData) {
        // For example "123456" reaches loginApi, while "12345" or "12a456" yield
        // createSessionErrorResult without any request being made.
        val pin = it[0]
        // Only a six-digit verification code is sent for login
        if (Pattern.compile("\\d{6}").matcher(pin).matches()) authRepository.loginApi(
            PhoneNumberUtils.normalize(it[1]),
            it[0]
        ) else createSessionErrorResult()
    }

    /**
     * Returns this so the caller can chain straight to authResult; setting value directly means
     * this must be called on the main thread.
     */
    fun setCredentials(phoneNumberInput: String, verificationCodeInput: String): AuthViewModel {
        loginData.value = arrayListOf(verificationCodeInput, phoneNumberInput)
        return this
    }

    private val phoneNumber = MutableLiveData<String>()
    /**
     * Numbers that fail the check go to createErrorResult, so activateApi only ever receives
     * numbers PhoneNumberUtils accepts, and in normalized form.
     */
    val verifyResult: LiveData<Event2<Resource<CommonResponse>>> = Transformations.switchMap(phoneNumber) {
        if (PhoneNumberUtils.isValid(it)) authRepository.activateApi(
            PhoneNumberUtils.normalize(it)
        ) else createErrorResult()
    }

    fun setPhoneNumber(phoneNumberInput: String): AuthViewModel {
        phoneNumber.value = phoneNumberInput
        return this
    }

    /**
     * Only clears the stored ride and ride request in rideRepository; it starts no fetch itself.
     */
    fun requestRideUpdate() {
        rideRepository.clearRideAndRideRequest()
    }

    /**
     * Passes straight through to the passenger repository; this class keeps no copy of the result.
     */
    fun getProfileResult(): LiveData<Event2<Resource<UserProfile>>> {
        val passengerRepo = passengerRepository
        return passengerRepo.getProfileApi()
    }

    /**
     * The getter builds a new switchMap over a fresh activeRideApi() call on every access, so
     * callers should read it once and keep observing that instance.
     */
    val rideStatus: LiveData<Resource<Screen>>
        get() = Transformations.switchMap(rideRepository.activeRideApi()) {
            checkRideStatus(
                it.getContentIfNotHandled()!!
            )
        }

    /**
     * Maps a ride resource to a new LiveData holding the Screen to show. For example, ONGOING with
     * PAYING gives Screen.ONGOING, and COMPLETED with RATING gives Screen.RATING; COMPLETED with
     * any other passenger status gives MAIN. A SUCCESS with null data, or a combination not
     * listed, leaves the LiveData without a value, so observers get nothing.
     */
    fun checkRideStatus(ride: Resource<Ride?>): LiveData<Resource<Screen>> {
        Timber.d("checkRideStatus")
        val rideStatusResult = MutableLiveData<Resource<Screen>>()
        when (ride.status) {
            SUCCESS -> {
                ride.data?.let {
                    Timber.d("checkRideStatus => ${it.rideStatus}")
                    Timber.d("checkRideStatus Passenger Status => ${it.passengerStatus}")
                    when {
                        it.rideStatus == RideStatus.ONGOING -> {
                            when {
                                it.passengerStatus == PassengerStatus.RATING -> {
                                    rideStatusResult.value = Resource(SUCCESS, Screen.RATING)
                                }
                                // WAITING_FOR_PRICE, PAYING and ONGOING all keep the passenger on
                                // the ongoing-ride screen.
                                it.passengerStatus in listOf(
                                    PassengerStatus.WAITING_FOR_PRICE,
                                    PassengerStatus.PAYING,
                                    PassengerStatus.ONGOING
                                ) -> {
                                    rideStatusResult.value = Resource(SUCCESS, Screen.ONGOING)
                                }
                                it.passengerStatus == PassengerStatus.COMPLETED -> {
                                    rideStatusResult.value = Resource(SUCCESS, Screen.MAIN)
                                }
                            }
                        }
                        it.rideStatus == RideStatus.REQUESTED -> {
                            rideStatusResult.value = Resource(SUCCESS, Screen.LOOKING_FOR_DRIVER)
                        }
                        it.rideStatus == RideStatus.COMPLETED -> {
                            if (it.passengerStatus == PassengerStatus.RATING) {
                                rideStatusResult.value = Resource(SUCCESS, Screen.RATING)
                            } else {
                                rideStatusResult.value = Resource(SUCCESS, Screen.MAIN)
                            }
                        }
                    }
                }
            }
            ERROR -> {
                Timber.e("checkRideStatus => Error")
                // Unlike the other branches this uses postValue, so the error is set on a later
                // main-thread pass rather than before the method returns.
                rideStatusResult.postValue(
                    Resource(
                        ERROR, error = ride.error
                    )
                )
            }
            LOADING -> {
                // LOADING carries only the status, no data or error.
                rideStatusResult.value = Resource(LOADING)
            }
        }
        return rideStatusResult
    }

    /**
     * Builds an already-filled LiveData so the switchMap can give observers an immediate failure;
     * the error is a CyteviaExceptions built with no arguments.
     */
    fun createErrorResult(): LiveData<Event2<Resource<CommonResponse>>> {
        val resultLiveData = MutableLiveData<Event2<Resource<CommonResponse>>>()
        resultLiveData.value = Event2(
            Resource(
                ERROR,
                error = CyteviaExceptions()
            )
        )
        return resultLiveData
    }

    /**
     * Same as createErrorResult but typed for Session and carrying CyteviaExceptions(2001), which
     * login observers receive when the code is not six digits.
     */
    fun createSessionErrorResult(): LiveData<Event2<Resource<Session>>> {
        val resultLiveData = MutableLiveData<Event2<Resource<Session>>>()
        resultLiveData.value = Event2(
            Resource(
                ERROR,
                error = CyteviaExceptions(2001)
            )
        )
        return resultLiveData
    }
}
