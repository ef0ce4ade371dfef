/*
 * Wraps each authentication web call in a LiveData that is first set to LOADING on the calling
 * thread and later filled with SUCCESS or ERROR from a new IO coroutine. Every call follows the
 * same path: it builds the arguments, calls AuthWebService on Dispatchers.IO, then switches to
 * Main to check the response and publish the result. On any failure it falls back to postValue
 * with a converted exception. Login and token refresh store the returned Session in shared
 * preferences through saveSession. refreshTokenApi later reads the refresh token stored there, so
 * a successful login must come before a refresh.
 */
package app.data.repository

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
import timber.log.Timber

class AuthRepository(private val authWebService: AuthWebService) : BaseRepository() {
    /**
     * injectRepository runs in the constructor, so it has finished before any of the API methods
     * can be called.
     */
    init {
        injectRepository()
    }

    /**
     * Returns at once with a LOADING value; the caller observes this same LiveData for the later
     * SUCCESS carrying the Session, or for ERROR.
     */
    fun loginApi(phoneNumber: String, verificationCode: String): LiveData<Event2<Resource<Session>>> {
        Timber.d("loginApi")
        val resource: MutableLiveData<Event2<Resource<Session>>> = MutableLiveData()
        // Setting value directly needs the main thread; inside the coroutine, updates use either
        // withContext(Main) or postValue for the same reason.
        resource.value = Event2(Resource(Resource.Status.LOADING))
        // Each call creates its own scope that is not tied to any lifecycle, so the request keeps
        // running even if nobody observes the result.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Phone number and code are joined as "phone:code" and Base64-encoded into a Basic
                // credential, and NO_WRAP keeps the header on one line. For example, "123" and
                // "45" give "Basic MTIzOjQ1".
                val base64 = "Basic " + Base64.encodeToString(
                    (phoneNumber + ":" + verificationCode).toByteArray(),
                    Base64.NO_WRAP
                )
                // The four string literals are fixed client-identification arguments; activateApi
                // sends the same set.
                val loginResponse = authWebService.login(
                    "PASSENGER",
                    "ANDROID",
                    "4.0.4",
                    "PHONE",
                    base64
                )
                withContext(Dispatchers.Main) {
                    // The HttpException thrown here leaves withContext and reaches the outer
                    // catch, so an HTTP error status ends up as an ERROR value just like a network
                    // failure.
                    if (loginResponse.isSuccessful.not()) {
                        Timber.e("loginApi => Not Successful")
                        throw HttpException(loginResponse)
                    }
                    Timber.d("loginApi => Successful")
                    // The session is stored before SUCCESS is published, so observers already find
                    // the saved ids and tokens. A null body makes the !! throw here, and the
                    // caller gets ERROR.
                    saveSession(loginResponse.body()!!)
                    resource.value = Event2(Resource(Resource.Status.SUCCESS, loginResponse.body()))
                }
            } catch (e: Exception) {
                Timber.e("activateApi => Failed")
                // postValue is used because the catch block runs on the IO thread, where setting
                // value directly is not allowed.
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

    /**
     * Same flow as loginApi, but the Basic credential carries only the phone number with no colon,
     * and nothing is stored on success. The data is the raw CommonResponse body, which may be
     * null.
     */
    fun activateApi(phoneNumber: String): LiveData<Event2<Resource<CommonResponse>>> {
        Timber.d("activateApi => phoneNumber = $phoneNumber")
        val resource: MutableLiveData<Event2<Resource<CommonResponse>>> = MutableLiveData()
        resource.value = Event2(Resource(Resource.Status.LOADING))
        CoroutineScope(Dispatchers.IO).launch {
            try {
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
                        Timber.e("activateApi => Not Successful")
                        throw HttpException(activateResponse)
                    }
                    Timber.d("activateApi => Successful")
                    resource.value =
                        Event2(Resource(Resource.Status.SUCCESS, activateResponse.body()))
                }
            } catch (e: Exception) {
                Timber.e("activateApi => Failed")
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
        Timber.d("updateDeviceInfoApi")
        // Device info is sent only when an FCM registration token has already been saved under
        // this key.
        val savedFcmToken = sharedPrefManager.getString("gcm_registration_id")
        val resource: MutableLiveData<Event2<Resource<Boolean>>> = MutableLiveData()
        // With no saved token, the result is ERROR with data false and no error object, set
        // synchronously; no LOADING value is set and no request is made.
        if (savedFcmToken.isNullOrEmpty()) {
            resource.value = Event2(Resource(Resource.Status.ERROR, false))
        } else {
            Timber.d("updateDeviceInfoApi => fcmToken exists in shared pref")
            resource.value = Event2(Resource(Resource.Status.LOADING))
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Unlike the other calls, this one authenticates with the stored user id and
                    // session token instead of a Basic credential.
                    val updateDeviceInfoResponse = authWebService.updateDevice(
                        "passengers",
                        getUserId(),
                        getSessionToken(),
                        buildDeviceInfo(deviceSerial)
                    )
                    withContext(Dispatchers.Main) {
                        if (updateDeviceInfoResponse.isSuccessful.not()) {
                            Timber.e("updateDeviceInfoApi => Not Successful")
                            throw HttpException(updateDeviceInfoResponse)
                        }
                        Timber.d("updateDeviceInfoApi => Successful")
                        // The update_fcm_required flag is cleared only after a successful
                        // response, so a failed request leaves it unchanged.
                        sharedPrefManager.saveBoolean("update_fcm_required", false)
                        resource.value = Event2(Resource(Resource.Status.SUCCESS, true))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("updateDeviceInfoApi => Failed")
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

    /**
     * SUCCESS data is true only when the server's recommended passenger version is newer than the
     * installed version string passed below; it is false when the two are equal or the recommended
     * one is older.
     */
    fun checkVersionApi(): LiveData<Event2<Resource<Boolean>>> {
        Timber.d("checkVersionApi")
        val resource: MutableLiveData<Event2<Resource<Boolean>>> = MutableLiveData()
        resource.value = Event2(Resource(Resource.Status.LOADING))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val checkVersionResponse =
                    authWebService.checkVersion("PASSENGER", "ANDROID")
                withContext(Dispatchers.Main) {
                    if (checkVersionResponse.isSuccessful.not()) {
                        Timber.e("checkVersionApi => Not Successful")
                        throw HttpException(checkVersionResponse)
                    }
                    Timber.d("checkVersionApi => Successful")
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
                Timber.e("checkVersionApi => Failed")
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

    /**
     * Exchanges the stored refresh token and current session token for a new Session. If no
     * refresh token is stored, the !! throws inside the try, so the caller gets ERROR with data
     * false instead of a crash.
     */
    fun refreshTokenApi(): LiveData<Event2<Resource<Boolean>>> {
        Timber.d("refreshTokenApi")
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
                        Timber.e("refreshTokenApi => NOT Successful")
                        throw HttpException(refreshTokenResponse)
                    } else {
                        Timber.d("refreshTokenApi => Successful")
                        // Overwrites all three stored values, including the refresh token, so the
                        // next refresh sends the newly issued one.
                        saveSession(refreshTokenResponse.body()!!)
                        resource.value = Event2(Resource(Resource.Status.SUCCESS, data = true))
                    }
                }
            } catch (e: Exception) {
                Timber.d("refreshTokenApi => Failed")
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
     * Each login or refresh overwrites these three keys; refreshTokenApi reads "refresh_token"
     * back from here.
     */
    private fun saveSession(session: Session) {
        sharedPrefManager.saveString("userId", session.userId)
        sharedPrefManager.saveString("token_session", session.tokenAndTokenType)
        sharedPrefManager.saveString("refresh_token", session.refreshToken)
    }

    /**
     * Compares dot-separated versions numerically, part by part, padding the shorter list with
     * zeros and treating non-numeric parts as 0. For example, "2.1" against "2.0.5" gives [2,1]
     * and [2,0,5]; index 0 ties, and at index 1 1 > 0, so the result is true. "2.0" against
     * "2.0.0" ties at every index and returns false.
     */
    private fun isNewerVersion(candidate: String, current: String): Boolean {
        val a = candidate.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            // The first differing part decides the result and later parts are ignored; parts
            // compare as integers, so "3.10" is newer than "3.9" because 10 > 9.
            if (x != y) return x > y
        }
        return false
    }
}
