/*
 * Turns phone-number submissions into login results. Each value posted to phoneNumberInput makes
 * switchMap choose a new source. A valid number is normalized and passed to the repository's
 * activation call. An invalid one gets an immediate error result and no request. Observers of
 * loginResult only follow the latest source.
 */
package app.injection.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.repository.AuthRepository
import app.ui.base.BasePresenter
import app.util.Event2
import app.util.PhoneNumberUtils
import com.tornevo.cytevia.passenger.data.model.CommonResponse
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions

class LoginViewModel(val authRepository: AuthRepository) : BasePresenter() {

    val phoneNumberInput = MutableLiveData<String>()

    @JvmField
    val loginResult: LiveData<Event2<Resource<CommonResponse>>> = Transformations.switchMap(phoneNumberInput) { phoneNumber ->
        if (PhoneNumberUtils.isValidPhoneNumber(phoneNumber))
            authRepository.activateApi(PhoneNumberUtils.normalizedPhoneNumber(phoneNumber))
        else
            createErrorResult()
    }

    /**
     * Posting to the input is what triggers the switchMap. apply returns the view model for
     * chaining.
     */
    fun submitPhoneNumber(phoneNumber: String) = apply {
        phoneNumberInput.value = phoneNumber
    }

    fun getLoginResult(): LiveData<Event2<Resource<CommonResponse>>> {
        return loginResult
    }

    fun createErrorResult(): LiveData<Event2<Resource<CommonResponse>>> {
        // The value is set immediately, so an observer gets one ERROR event, wrapping
        // CyteviaExceptions(2000), as soon as switchMap attaches.
        val liveData = MutableLiveData<Event2<Resource<CommonResponse>>>()
        liveData.value = Event2(Resource<CommonResponse>(
                Resource.Status.ERROR,
                error = CyteviaExceptions(2000)
        ))
        return liveData
    }
}
