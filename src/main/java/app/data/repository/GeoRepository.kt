/*
 * Runs each gateway request in a new IO coroutine and reports through a LiveData made for that
 * call: LOADING is set at once, then one SUCCESS or ERROR follows. Success is set after switching
 * to the main dispatcher; any failure, a non-2xx response included, becomes a CyteviaExceptions
 * through toCyteviaException.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.common.Resource
import app.data.common.remote.GeoWebService
import app.util.Event
import com.google.gson.reflect.TypeToken
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.SearchPlace
import com.tornevo.cytevia.passenger.data.model.SearchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import timber.log.Timber

/**
 * Place search and reverse geocoding through the geo gateway; the last search result list is kept
 * in the prefs store under the caller's key.
 */
class GeoRepository(private val geoWebService: GeoWebService) : BaseRepository() {

    /**
     * Must run before any call reads sessionToken, which goes through sharedPrefManager.
     */
    init {
        injectRepository()
    }

    /**
     * Holds only the most recent search; each call overwrites it, so cancelling it cannot stop
     * earlier searches.
     */
    var searchJob: Job? = null
    var geoReverseJob: Job? = null

    fun searchPlaces(query: String): LiveData<Event<Resource<SearchPlace>>> {
        Timber.d("searchPlaces => query = $query")
        val data = MutableLiveData<Event<Resource<SearchPlace>>>()
        // This uses setValue, so the method must be called on the main thread; observers see
        // LOADING before the request starts.
        data.value = Event(Resource.loading(null))
        // A fresh scope per call ties the request to no lifecycle. If the job is cancelled while
        // suspended, the CancellationException is caught below and arrives as an ERROR with code
        // 1009.
        searchJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = geoWebService.searchPlaces(query, null, null, null, sessionToken, "")
                withContext(Dispatchers.Main) {
                    if (apiResponse.isSuccessful) {
                        Timber.d("searchPlaces => Successful")
                        data.value = Event(Resource.success(apiResponse.body()))
                    } else
                        throw HttpException(apiResponse)
                }
            } catch (t: Exception) {
                Timber.e("searchPlaces => Failed")
                // Uses postValue because the catch runs back on an IO thread, also when an
                // HttpException is thrown inside withContext.
                data.postValue(Event(Resource.error(t.toCyteviaException())))
            }
        }
        return data
    }

    /**
     * Only a [cancellable] lookup is kept in [geoReverseJob], which a camera move cancels; the
     * shared location's lookup is not the camera's, so it always hands back its answer.
     */
    fun reverseGeocode(latitude: Double, longitude: Double, cancellable: Boolean = true): LiveData<Event<Resource<Address>>> {
        Timber.d("reverseGeocode")
        val data = MutableLiveData<Event<Resource<Address>>>()
        data.value = Event(Resource.loading(null))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiResponse = geoWebService.reverseGeocode(latitude.toString(), longitude.toString(), sessionToken, "")
                withContext(Dispatchers.Main) {
                    if (apiResponse.isSuccessful) {
                        Timber.d("reverseGeocode => Successful")
                        // The coordinate is the requested one, not read from the response; a
                        // missing body or address gives an empty string.
                        data.value = Event(Resource.success(Address(apiResponse.body()?.address ?: "", Coordinate(latitude, longitude))))
                    } else
                        throw HttpException(apiResponse)
                }
            } catch (t: Exception) {
                Timber.e("reverseGeocode => Failed")
                data.postValue(Event(Resource.error(t.toCyteviaException())))
            }
        }.also { if (cancellable) geoReverseJob = it }
        return data
    }

    fun saveLastSearchResult(key: String, value: ArrayList<SearchResult>) {
        sharedPrefManager.saveString(key, getGsonInstance().toJson(value))
    }

    fun restoreLastSearchResult(key: String): ArrayList<SearchResult>? {
        // The TypeToken keeps the element type despite erasure; for an unsaved key the store
        // returns null, and Gson then returns null.
        return getGsonInstance().fromJson(sharedPrefManager.getString(key), object : TypeToken<ArrayList<SearchResult>>() {}.type)
    }
}
