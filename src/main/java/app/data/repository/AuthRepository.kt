package app.data.repository

import a0.a.a.c
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.common.Resource
import app.data.common.remote.AuthWebService
import app.util.Event2
import com.tornevo.cytevia.passenger.data.model.CommonResponse
import com.tornevo.cytevia.passenger.data.model.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AuthRepository(private val authWebService: AuthWebService) : BaseRepository() {
    init {
        injectRepository()
    }

    fun loginApi(phoneNumber: String, verificationCode: String): LiveData<Event2<Resource<Session>>> {
        c.c("loginApi")
        val resource: MutableLiveData<Event2<Resource<Session>>> = MutableLiveData()
        // The value is set directly rather than posted, so callers must invoke this on the main
        // thread; observers see LOADING before any network work starts.
        resource.value = Event2(Resource(Resource.Status.LOADING))
        // A fresh scope that nothing here cancels, so the request runs to completion even if the
        // caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Sent as a Basic auth header built from "phone:code". NO_WRAP keeps the Base64 on
                // one line, since a line break inside a header value would break the request.
                val base64 = "Basic " + Base64.encodeToString(
                    (phoneNumber + ":" + verificationCode).toByteArray(),
                    Base64.NO_WRAP
                )
                val loginResponse = authWebService.login(
                    "PASSENGER",
                    "ANDROID",
                    "4.0.4",
                    "PHONE",
                    base64
                )
                // The response is handled on the main thread so that LiveData can be set with
                // .value.
                withContext(Dispatchers.Main) {
                    if (loginResponse.isSuccessful.not()) {
                        c.b("loginApi => Not Successful")
                        // This throw leaves the Main block and lands in the catch below, which
                        // runs back on the IO thread. That is why the catch uses postValue instead
                        // of .value.
                        throw HttpException(loginResponse)
                    }
                    c.c("loginApi => Successful")
                    // A successful response with an empty body throws here and is reported as
                    // ERROR through the catch; the session is stored before SUCCESS is emitted.
                    saveSession(loginResponse.body()!!)
                    resource.value = Event2(Resource(Resource.Status.SUCCESS, loginResponse.body()))
                }
            } catch (e: Exception) {
                c.b("activateApi => Failed")
                resource.postValue(
                    Event2(
                        Resource(
                            Resource.Status.ERROR,
                            error = toCyteviaException(e)
                        )
                    )
                )
            }
        }
        // Returned at once; the outcome arrives later on this LiveData as SUCCESS or ERROR.
        return resource
    }

    fun activateApi(phoneNumber: String): LiveData<Event2<Resource<CommonResponse>>> {
        c.c("activateApi => phoneNumber = $phoneNumber")
        val resource: MutableLiveData<Event2<Resource<CommonResponse>>> = MutableLiveData()
        resource.value = Event2(Resource(Resource.Status.LOADING))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Activation sends only the phone number, with no ":" separator, in the same
                // header format.
                val base64 =
                    "Basic " + Base64.encodeToString(phoneNumber.toByteArray(), Base64.NO_WRAP)
                val activateResponse = authWebService.activateAccount(
                    "PASSENGER",
                    "ANDROID",
                    "4.0.4",
                    "PHONE",
                    base64
                )
                withContext(Dispatchers.Main) {
                    if (activateResponse.isSuccessful.not()) {
                        c.b("activateApi => Not Successful")
                        throw HttpException(activateResponse)
                    }
                    c.c("activateApi => Successful")
                    resource.value =
                        Event2(Resource(Resource.Status.SUCCESS, activateResponse.body()))
                }
            } catch (e: Exception) {
                c.b("activateApi => Failed")
                resource.postValue(
                    Event2(
                        Resource(
                            Resource.Status.ERROR,
                            error = toCyteviaException(e)
                        )
                    )
                )
            }
        }
        return resource
    }

    fun updateDeviceInfoApi(deviceSerial: String): LiveData<Event2<Resource<Boolean>>> {
        c.c("updateDeviceInfoApi")
        val savedFcmToken = sharedPrefManager.getString("gcm_registration_id")
        val resource: MutableLiveData<Event2<Resource<Boolean>>> = MutableLiveData()
        // Without a stored push token no request is made: ERROR with data false is emitted
        // immediately, and there is no LOADING state.
        if (savedFcmToken.isNullOrEmpty()) {
            resource.value = Event2(Resource(Resource.Status.ERROR, false))
        } else {
            c.c("updateDeviceInfoApi => fcmToken exists in shared pref")
            resource.value = Event2(Resource(Resource.Status.LOADING))
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val updateDeviceInfoResponse = authWebService.updateDevice(
                        "passengers",
                        getUserId(),
                        getSessionToken(),
                        buildDeviceInfo(deviceSerial)
                    )
                    withContext(Dispatchers.Main) {
                        if (updateDeviceInfoResponse.isSuccessful.not()) {
                            c.b("updateDeviceInfoApi => Not Successful")
                            throw HttpException(updateDeviceInfoResponse)
                        }
                        c.c("updateDeviceInfoApi => Successful")
                        // The pending-update flag is cleared only after the server accepts the
                        // device info, so a failed call leaves it set for a later retry.
                        sharedPrefManager.saveBoolean("update_fcm_required", false)
                        resource.value = Event2(Resource(Resource.Status.SUCCESS, true))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    c.b("updateDeviceInfoApi => Failed")
                    // Unlike login, the error result still carries false as data, so observers
                    // reading data get a value rather than null.
                    resource.postValue(
                        Event2(
                            Resource(
                                Resource.Status.ERROR,
                                false,
                                toCyteviaException(e)
                            )
                        )
                    )
                }
            }
        }
        return resource
    }

    fun checkVersionApi(): LiveData<Event2<Resource<Boolean>>> {
        c.c("checkVersionApi")
        val resource: MutableLiveData<Event2<Resource<Boolean>>> = MutableLiveData()
        resource.value = Event2(Resource(Resource.Status.LOADING))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val checkVersionResponse =
                    authWebService.checkVersion("PASSENGER", "ANDROID")
                withContext(Dispatchers.Main) {
                    if (checkVersionResponse.isSuccessful.not()) {
                        c.b("checkVersionApi => Not Successful")
                        throw HttpException(checkVersionResponse)
                    }
                    c.c("checkVersionApi => Successful")
                    // true when the recommended version is newer than the installed one
                    resource.value = Event2(
                        Resource(
                            Resource.Status.SUCCESS,
                            isNewerVersion(
                                checkVersionResponse.body()!!.passengerVersion.recommended,
                                "4.0.4"
                            )
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                c.b("checkVersionApi => Failed")
                resource.postValue(
                    Event2(
                        Resource(
                            Resource.Status.ERROR,
                            error = toCyteviaException(e)
                        )
                    )
                )
            }
        }
        return resource
    }

    fun refreshTokenApi(): LiveData<Event2<Resource<Boolean>>> {
        c.c("refreshTokenApi")
        val resource: MutableLiveData<Event2<Resource<Boolean>>> = MutableLiveData()
        resource.value = Event2(Resource(Resource.Status.LOADING))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val refreshTokenResponse = authWebService.refreshSession(
                    "4.0.4",
                    sharedPrefManager.getString("refresh_token")!!,
                    getSessionToken()
                )
                withContext(Dispatchers.Main) {
                    if (refreshTokenResponse.isSuccessful.not()) {
                        c.b("refreshTokenApi => NOT Successful")
                        throw HttpException(refreshTokenResponse)
                    } else {
                        c.c("refreshTokenApi => Successful")
                        // Storing the new session here replaces the user id, token and refresh
                        // token read by later calls.
                        saveSession(refreshTokenResponse.body()!!)
                        resource.value = Event2(Resource(Resource.Status.SUCCESS, data = true))
                    }
                }
            } catch (e: Exception) {
                c.c("refreshTokenApi => Failed")
                resource.postValue(
                    Event2(
                        Resource(
                            Resource.Status.ERROR,
                            data = false,
                            error = toCyteviaException(e)
                        )
                    )
                )
            }
        }
        return resource
    }

    /**
     * All three values are overwritten together, so stored credentials always come from a single
     * session response.
     */
    private fun saveSession(session: Session) {
        sharedPrefManager.saveString("userId", session.userId)
        sharedPrefManager.saveString("token_session", session.tokenAndTokenType)
        sharedPrefManager.saveString("refresh_token", session.refreshToken)
    }

    private fun isNewerVersion(candidate: String, current: String): Boolean {
        val a = candidate.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }
}
