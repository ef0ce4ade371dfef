/*
 * Feeds the next-destination map screen. Each coordinate passed to setSearchLatLng starts a
 * reverse-geocoding request, and the LiveData of that request becomes the source of address.
 * favoriteLocations asks the passenger repository for the user's favourites. When the model is
 * cleared, the repository's reverse-geocode job is cancelled.
 */
package app.ride.factory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.repository.GeoRepository
import app.data.repository.PassengerRepository
import app.ui.base.BasePresenter
import app.util.Event
import com.google.android.gms.maps.model.LatLng
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation

class NextDestinationViewModel(
    private var geoRepository: GeoRepository,
    private var passengerRepository: PassengerRepository
) : BasePresenter() {

    private val searchLatLng = MutableLiveData<LatLng>()

    /**
     * switchMap follows only the latest request's LiveData, so results for an older coordinate
     * stop reaching observers once a new one is set.
     */
    val address: LiveData<Event<Resource<Address>>> = Transformations.switchMap(searchLatLng, ::getAddressApi)

    /**
     * Declared with a getter, so each read calls the repository again.
     */
    val favoriteLocations: LiveData<Event<Resource<List<FavoriteLocation>>>>
    get() = passengerRepository.callFavoriteLocationsApi()


    fun setSearchLatLng(latLng: LatLng): NextDestinationViewModel {
        // Setting value must happen on the main thread; the method returns this so calls can be
        // chained.
        searchLatLng.value = latLng
        return this
    }

    override fun onCleared() {
        cancelJobs()
    }

    fun cancelJobs(){
        geoRepository.geoReverseJob?.let {
            it.cancel()
        }
    }
    private fun getAddressApi(latLng: LatLng):LiveData<Event<Resource<Address>>>{
        return  geoRepository.reverseGeocode(latLng.latitude, latLng.longitude)
    }

}
