/*
 * Wraps each passenger web-service call in a LiveData that the caller observes. The method sets
 * LOADING at once, starts the request on an IO coroutine, and then publishes either SUCCESS with
 * the response body or ERROR with the exception converted by toCyteviaException. Responses are
 * inspected on the main dispatcher. There a non-successful HTTP response is turned into an
 * HttpException, so it reaches the same catch block as network and parsing failures. The profile
 * calls also write the returned profile to shared preferences under the "profile" key, which
 * getCachedProfile reads back and clearAll wipes along with every other stored preference.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.common.Resource
import app.data.common.remote.PassengerWebService
import app.util.Event2
import app.util.Logger
import com.google.gson.Gson
import com.tornevo.cytevia.passenger.data.model.CorporationsInfo
import com.tornevo.cytevia.passenger.data.model.DriversAroundMe
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import com.tornevo.cytevia.passenger.data.model.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Keeps no request state between calls: every method builds a fresh MutableLiveData and a fresh
 * CoroutineScope. Concurrent calls therefore never share a result, and a launched request keeps
 * running even when nobody observes the returned LiveData anymore.
 */
class PassengerRepository(private val passengerWebService: PassengerWebService) : BaseRepository() {

    init {
        injectRepository()
    }


    /**
     * Sends the new favorite location for the current userId with the sessionToken and emits the
     * FavoriteLocation the server returns, not the one passed in.
     */
    fun createFavoriteLocationApi(favoriteLocation: FavoriteLocation): LiveData<Event2<Resource<FavoriteLocation>>> {
        Logger.d("createFavoriteLocationApi")

        val liveData = MutableLiveData<Event2<Resource<FavoriteLocation>>>()
        // LOADING is set synchronously with setValue, which LiveData only allows on the main
        // thread, so this and every other method here that does the same must be called from the
        // main thread.
        liveData.setValue(Event2(Resource(Resource.Status.LOADING)))
        CoroutineScope(Dispatchers.IO)
            .launch {
                try {
                    val response = passengerWebService.addFavoriteLocation(
                        userId,
                        sessionToken,
                        favoriteLocation
                    )
                    // Result handling moves to the main dispatcher so setValue can be used. An
                    // exception thrown inside this block leaves withContext and lands in the catch
                    // below, back on the IO thread.
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            Logger.d("createFavoriteLocationApi = > Successful")
                            liveData.setValue(
                                Event2(
                                    Resource(
                                        Resource.Status.SUCCESS,
                                        response.body()
                                    )
                                )
                            )
                        } else {
                            Logger.e("createFavoriteLocationApi = >  Not Successful")
                            // Throwing here, rather than setting ERROR directly, routes
                            // non-successful answers through the same conversion as network
                            // failures. For example, a 404 gives isSuccessful false, then
                            // HttpException, then the catch, then toCyteviaException, then an
                            // ERROR emission.
                            throw HttpException(response)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e("createFavoriteLocationApi => Fail")
                    // postValue is used rather than setValue because the catch runs on the IO
                    // thread. postValue hands the value to the main thread later, so this ERROR
                    // always arrives after the LOADING that was set synchronously.
                    liveData.postValue(Event2(Resource(Resource.Status.ERROR, error = e.toCyteviaException())))
                }
            }
        return liveData
    }

    /**
     * Deletes a favorite route identified by its locationId and emits SUCCESS with no data, since
     * the result type is Unit.
     */
    fun deleteFavoriteRoute(favoriteRoute: FavoriteRoute): LiveData<Event2<Resource<Unit>>> {
        Logger.d("deleteFavoriteRoute")

        val liveData = MutableLiveData<Event2<Resource<Unit>>>()
        liveData.setValue(Event2(Resource(Resource.Status.LOADING)))
        CoroutineScope(Dispatchers.IO)
            .launch {
                try {

                    // The !! on locationId makes a route without an id throw NullPointerException
                    // inside the try. No request is sent, and the call ends as an ERROR emission
                    // rather than a crash.
                    val response = passengerWebService.deleteFavoriteRoute(
                        userId,
                        favoriteRoute.locationId!!,
                        sessionToken
                    )
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            Logger.d(" deleteFavoriteRoute => Success")
                            liveData.setValue(
                                Event2(
                                    Resource(
                                        Resource.Status.SUCCESS,
                                    )
                                )
                            )
                        } else {
                            Logger.e(" deleteFavoriteRoute =>  Not Successful")
                            throw HttpException(response)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e("deleteFavoriteRoute => Error")
                    liveData.postValue(Event2(Resource(Resource.Status.ERROR, error = e.toCyteviaException())))
                }
            }

        return liveData
    }

    /**
     * Fetches corporation info using only the sessionToken, with no userId, and emits the body as
     * is. A successful response with an empty body yields SUCCESS with null data.
     */
    fun callCorporationsApi(): LiveData<Event2<Resource<CorporationsInfo>>> {
        Logger.d("callCorporationsApi")
        val liveData = MutableLiveData<Event2<Resource<CorporationsInfo>>>()
        liveData.setValue(Event2(Resource(Resource.Status.LOADING)))
        CoroutineScope(Dispatchers.IO)
            .launch {
                try {
                    val response = passengerWebService.getCorporations(sessionToken)
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            Logger.d("callCorporationsApi => Successful")
                            liveData.setValue(
                                Event2(
                                    Resource(
                                        Resource.Status.SUCCESS,
                                        response.body()
                                    )
                                )
                            )
                        } else {
                            Logger.d("callCorporationsApi => Not Successful")
                            throw HttpException(response)
                        }
                    }
                } catch (e: Exception) {
                    Logger.e("callCorporationsApi => Failed")
                    // Logs the exception's string form in addition to the stack trace printed
                    // below.
                    Logger.e("callCorporationsApi => Failed => error => $e")
                    e.printStackTrace()
                    liveData.postValue(Event2(Resource(Resource.Status.ERROR, error = e.toCyteviaException())))
                }


            }
        return liveData
    }

    /**
     * Loads the current user's favorite locations from the server on every call. The list goes
     * straight from the response body to the LiveData and is not stored locally.
     */
    fun callFavoriteLocationsApi(): LiveData<Event2<Resource<List<FavoriteLocation>>>> {
        Logger.d("callFavoriteLocationsApi")
        val liveData = MutableLiveData<Event2<Resource<List<FavoriteLocation>>>>()
        liveData.setValue(Event2(Resource(Resource.Status.LOADING)))
        CoroutineScope(Dispatchers.IO)
            .launch {
                try {
                    val response = passengerWebService.getFavoriteLocations(
                        userId,
                        sessionToken
                    )
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            Logger.d("callFavoriteLocationsApi => Successful")
                            liveData.setValue(
                                Event2(
                                    Resource(
                                        Resource.Status.SUCCESS,
                                        response.body()
                                    )
                                )
                            )
                        } else {
                            Logger.d("callFavoriteLocationsApi => Not Successful")
                            throw HttpException(response)
                        }
                    }
                } catch (e: Exception) {
                    Logger.e("callFavoriteLocationsApi => Failed")
                    e.printStackTrace()
                    liveData.postValue(Event2(Resource(Resource.Status.ERROR, error = e.toCyteviaException())))

                }
            }
        return liveData
    }

    /**
     * Loads the current user's favorite routes the same way as callFavoriteLocationsApi: fetched
     * on every call, emitted as received, never cached.
     */
    fun callFavoriteRoutesApi(): LiveData<Event2<Resource<List<FavoriteRoute>>>> {
        Logger.d("callFavoriteRoutesApi")
        val liveData = MutableLiveData<Event2<Resource<List<FavoriteRoute>>>>()
        liveData.setValue(Event2(Resource(Resource.Status.LOADING)))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response =
                    passengerWebService.getFavoriteRoutes(userId, sessionToken)
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        Logger.d("callFavoriteRoutesApi => Successful")
                        liveData.setValue(
                            Event2(
                                Resource(
                                    Resource.Status.SUCCESS,
                                    response.body()
                                )
                            )
                        )
                    } else {
                        Logger.e("callFavoriteRoutesApi => Not Successful")
                        throw HttpException(response)
                    }
                }
            } catch (e: Exception) {
                Logger.e("callFavoriteRoutesApi => Failed")
                e.printStackTrace()
                liveData.postValue(Event2(Resource(Resource.Status.ERROR, error = e.toCyteviaException())))

            }
        }
        return liveData
    }

    /**
     * Erases every key in the shared preferences, not only the cached profile, and returns a
     * LiveData that already holds true. apply() updates the in-memory preferences immediately but
     * writes to disk in the background, so true does not mean the disk write has finished.
     */
    fun clearAll(): LiveData<Boolean> {
        Logger.d("clearAllTable")

        val liveData = MutableLiveData<Boolean>()
        val sharedPref = sharedPrefManager.prefs
        val editor =
            sharedPref.edit()
        editor.clear()
        editor.apply()

        // setValue requires the main thread, so clearAll must be called from it.
        liveData.setValue(true)

        return liveData
    }

    /**
     * Fetches the current user's profile, caches it through saveProfile, and then emits it.
     */
    fun getProfileApi(): LiveData<Event2<Resource<UserProfile>>> {
        Logger.d("getProfileApi")

        val liveData = MutableLiveData<Event2<Resource<UserProfile>>>()
        liveData.setValue(Event2(Resource(Resource.Status.LOADING)))
        CoroutineScope(Dispatchers.IO)
            .launch {
                try {
                    val response = passengerWebService.getProfile(
                        userId,
                        sessionToken
                    )
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            Logger.d("getProfileApi => Successful")
                            // Caching runs before SUCCESS is emitted. If the body is null,
                            // saveProfile throws at its !!, the catch turns that into ERROR, and
                            // SUCCESS is never emitted even though the HTTP call succeeded.
                            saveProfile(response.body())
                            liveData.setValue(
                                Event2(
                                    Resource(
                                        Resource.Status.SUCCESS,
                                        response.body()
                                    )
                                )
                            )
                        } else {
                            Logger.e("getProfileApi => Not Successful")
                            throw HttpException(response)
                        }
                    }
                } catch (e: Exception) {
                    Logger.e("getProfileApi => Failed")
                    e.printStackTrace()
                    liveData.postValue(Event2(Resource(Resource.Status.ERROR, error = e.toCyteviaException())))
                }
            }
        return liveData
    }

    /**
     * Reads the string saved under "profile" and parses it synchronously with a new Gson instance
     * into a UserProfile. The returned LiveData already holds the result, and the main-thread rule
     * of setValue applies here too.
     */
    fun getCachedProfile(): LiveData<UserProfile> {
        val liveData = MutableLiveData<UserProfile>()
        val t = sharedPrefManager.getString("profile")
        val gsonObj = Gson()
        Logger.d("getGsonInstance: gsonObj = $gsonObj")
        // Gson returns null for a null input string, so when nothing is stored the LiveData holds
        // null. Text that is not valid JSON for UserProfile makes fromJson throw, and nothing in
        // this method catches it.
        liveData.setValue(gsonObj.fromJson(t, UserProfile::class.java))
        return liveData
    }


    /**
     * Sends a new favorite route for the current user and emits the route the server returns,
     * including whatever fields the server filled in.
     */
    fun createFavoriteRouteApi(favoriteRoute: FavoriteRoute): LiveData<Event2<Resource<FavoriteRoute>>> {
        Logger.d("createFavoriteRouteApi")
        val liveData = MutableLiveData<Event2<Resource<FavoriteRoute>>>()
        liveData.setValue(Event2(Resource(Resource.Status.LOADING)))
        CoroutineScope(Dispatchers.IO)
            .launch {
                try {
                    val response = passengerWebService.addFavoriteRoute(
                        userId,
                        sessionToken,
                        favoriteRoute
                    )
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            Logger.d("createFavoriteRideApi => Success")
                            liveData.setValue(
                                Event2(
                                    Resource(
                                        Resource.Status.SUCCESS,
                                        response.body()
                                    )
                                )
                            )
                            // Runs after setValue, so observers have already been notified. The
                            // safe call keeps a null body from throwing at this point.
                            Logger.d("createFavoriteRideApi => Success => data => ${response.body()?.name}")
                        } else {
                            Logger.d("createFavoriteRouteApi =>  Not Successful")
                            throw HttpException(response)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e("createFavoriteRideApi => Error")
                    liveData.postValue(Event2(Resource(Resource.Status.ERROR, error = e.toCyteviaException())))
                }
            }
        return liveData

    }

    /**
     * Queries drivers near the given location string, which is passed to the service unchanged.
     * Unlike the other calls, this one sends neither userId nor sessionToken.
     */
    fun getDriversAroundMe(location: String): LiveData<Event2<Resource<DriversAroundMe>>> {
        Logger.d("getDriversAroundMe")
        val liveData = MutableLiveData<Event2<Resource<DriversAroundMe>>>()
        liveData.setValue(Event2(Resource(Resource.Status.LOADING)))
        CoroutineScope(Dispatchers.IO)
            .launch {
                try {
                    val response = passengerWebService.getDriversAroundMe(location)
                    // Logged on the IO thread, before the switch to the main dispatcher.
                    Logger.d("getDriversAroundMe => try => response => $response")
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            Logger.d("getDriversAroundMe => Successful")
                            liveData.setValue(
                                Event2(
                                    Resource(
                                        Resource.Status.SUCCESS,
                                        response.body()
                                    )
                                )
                            )
                        } else {
                            Logger.e("getDriversAroundMe => Not Successful")
                            throw HttpException(response)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    liveData.postValue(Event2(Resource(Resource.Status.ERROR, error = e.toCyteviaException())))
                    Logger.d("getDriversAroundMe => Error")
                }
            }
        return liveData
    }

    /**
     * Stores the profile's toString() output under the "profile" key. Because of ?.toString()!!, a
     * null profile throws NullPointerException instead of being saved. When the call comes from
     * getProfileApi or updateProfileApi, that exception is caught there and reported as ERROR.
     */
    fun saveProfile(userProfile: UserProfile?) {
        Logger.d("saveProfile")
        // The local val only shadows the property of the same name and refers to the same object.
        val sharedPrefManager = sharedPrefManager
        sharedPrefManager.saveString("profile", userProfile?.toString()!!)
    }

    /**
     * Deletes a favorite location by its locationId and emits SUCCESS with no data, mirroring
     * deleteFavoriteRoute.
     */
    fun removeFavoriteLocationApi(favoriteLocation: FavoriteLocation): LiveData<Event2<Resource<Unit>>> {
        Logger.d("removeFavoriteLocationApi =>")
        val liveData = MutableLiveData<Event2<Resource<Unit>>>()
        liveData.setValue(Event2(Resource(Resource.Status.LOADING)))
        CoroutineScope(Dispatchers.IO)
            .launch {
                try {
                    // A null locationId throws at the !! before any request is made, and the catch
                    // reports it as ERROR.
                    val response = passengerWebService.deleteFavoriteLocation(
                        userId,
                        favoriteLocation.locationId!!,
                        sessionToken
                    )
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            Logger.d("removeFavoriteLocationApi => Success")
                            liveData.setValue(
                                Event2(
                                    Resource(
                                        Resource.Status.SUCCESS,
                                    )
                                )
                            )
                        } else {
                            Logger.d("removeFavoriteLocationApi =>  Not Successful")
                            throw HttpException(response)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e("removeFavoriteLocationApi => Failed ")
                    liveData.postValue(Event2(Resource(Resource.Status.ERROR, error = e.toCyteviaException())))
                }
            }
        return liveData
    }

    /**
     * Sends the edited profile together with an optional push token. pushToken may be null and is
     * handed to the service unchanged. On success, the profile the server returns, not the one
     * passed in, is cached and emitted.
     */
    fun updateProfileApi(
        userProfile: UserProfile,
        pushToken: String?
    ): LiveData<Event2<Resource<UserProfile>>> {
        Logger.d("updateProfileApi")

        val liveData = MutableLiveData<Event2<Resource<UserProfile>>>()
        liveData.setValue(Event2(Resource(Resource.Status.LOADING)))
        CoroutineScope(Dispatchers.IO)
            .launch {
                try {
                    val response = passengerWebService.updateProfile(
                        userId,
                        sessionToken,
                        userProfile,
                        pushToken
                    )
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            Logger.d("updateProfileApi => Successful")
                            // Same caching step as in getProfileApi: it runs before SUCCESS, and a
                            // null body ends the call as ERROR.
                            saveProfile(response.body())
                            liveData.setValue(
                                Event2(
                                    Resource(
                                        Resource.Status.SUCCESS,
                                        response.body()
                                    )
                                )
                            )
                        } else {
                            Logger.e("updateProfileApi => Not Successful")
                            throw HttpException(response)
                        }
                    }
                } catch (e: Exception) {
                    Logger.e("updateProfileApi => Failed")
                    e.printStackTrace()
                    liveData.postValue(Event2(Resource(Resource.Status.ERROR, error = e.toCyteviaException())))

                }
            }
        return liveData
    }
}
