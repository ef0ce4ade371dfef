/*
 * Turns ExtraWebService calls into LiveData streams of Event-wrapped Resource values. Each method
 * makes a new MutableLiveData, sets LOADING at once, then runs the request in a coroutine on
 * Dispatchers.IO. On success it sets the value on the main thread. Any failure, including a
 * non-2xx status turned into HttpException, is posted as ERROR with the result of
 * toCyteviaException. Callers get the LiveData right away and observe it for the later states.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.common.Resource
import app.data.common.remote.ExtraWebService
import app.util.Event
import com.google.android.gms.maps.model.LatLng
import com.tornevo.cytevia.passenger.data.model.ExtraService
import com.tornevo.cytevia.passenger.data.model.Promotion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import timber.log.Timber

class ExtraRepository(private val extraWebService: ExtraWebService) : BaseRepository() {

    init {
        injectRepository()
    }

    /**
     * Check for any promotion based on passenger location
     */
    fun getPromotions(promotionLocation: LatLng): LiveData<Event<Resource<Promotion?>?>?> {
        Timber.d("getPromotionApi")
        val resource = MutableLiveData<Event<Resource<Promotion?>?>?>()
        // Setting value directly works only on the main thread, so this method must be called from
        // it.
        resource.value = Event(Resource(Resource.Status.LOADING))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Coordinates are passed through Double.toString, so a latitude of 35.7 is sent as
                // "35.7".
                val response = extraWebService.getMagicBarPlaces(
                    promotionLocation.latitude.toString(),
                    promotionLocation.longitude.toString()
                )
                // Inside this block the value can be set directly, and an exception thrown here
                // leaves withContext and reaches the catch below.
                withContext(Dispatchers.Main) {
                    if (response!!.isSuccessful) {
                        Timber.d("getPromotionApi => Successful")
                        // A successful response with an empty body still yields SUCCESS, with null
                        // data.
                        resource.value = Event(
                            Resource(Resource.Status.SUCCESS, response.body())
                        )
                    } else {
                        Timber.e("getPromotionApi => NOT Successful")
                        // Throwing here sends a non-2xx response to the catch, so observers see
                        // ERROR rather than SUCCESS.
                        throw HttpException(response)
                    }
                }
            } catch (e: Exception) {
                Timber.e("getPromotionApi => Failed")
                e.printStackTrace()
                // postValue is used because the catch can run on the IO thread, and the value
                // reaches observers later on the main thread.
                resource.postValue(
                    Event(
                        Resource(
                            Resource.Status.ERROR,
                            null,
                            toCyteviaException(e)
                        )
                    )
                )
            }
        }
        return resource
    }

    /**
     * Get the passenger's extra services
     */
    fun getExtraServices(): LiveData<Event<Resource<ExtraService>>> {
        Timber.d("getExtraServices")
        val resource = MutableLiveData<Event<Resource<ExtraService?>?>?>()
        // Like getPromotions, this sets the value directly, so it must also be called on the main
        // thread.
        resource.value = Event(Resource(Resource.Status.LOADING))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // sessionToken comes from BaseRepository and is sent as the Authorization header.
                val response = extraWebService.getExtraServices(sessionToken)
                withContext(Dispatchers.Main) {
                    if (response!!.isSuccessful) {
                        Timber.d("getExtraServices => Successful")
                        resource.value = Event(
                            Resource(Resource.Status.SUCCESS, response.body())
                        )
                    } else {
                        Timber.e("getExtraServices => NOT Successful")
                        // A non-2xx status is rethrown here and becomes an ERROR event in the
                        // catch below.
                        throw HttpException(response)
                    }
                }
            } catch (e: Exception) {
                Timber.e("getExtraServices => Failed")
                e.printStackTrace()
                resource.postValue(
                    Event(
                        Resource(
                            Resource.Status.ERROR,
                            null,
                            toCyteviaException(e)
                        )
                    )
                )
            }
        }
        // The unchecked cast changes only the static type, and emitted Resources can still hold
        // null data when the body is empty.
        return resource as LiveData<Event<Resource<ExtraService>>>
    }
}
