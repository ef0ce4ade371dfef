/*
 * Holds three request streams for the favorite map screen, each a MutableLiveData input that
 * switchMap maps to a repository call: a LatLng to a reverse-geocoded address, a FavoriteLocation
 * to its creation on the server, and a FavoriteRoute to its creation. The setters write an input
 * and return the view model, so calls can be chained. Each new input starts a new call, and the
 * result LiveData drops the earlier one. Nothing runs until the result LiveData is observed.
 */
package app.favoritemap.ui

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
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import timber.log.Timber

class FavoriteMapViewModel(
  private val passengerRepository: PassengerRepository,
  private val geoRepository: GeoRepository
) : BasePresenter() {

  // reverse-geocode
  private val latLngInput = MutableLiveData<LatLng>()
  /**
   * Latitude and longitude are passed separately, so LatLng(1.0, 2.0) becomes reverseGeocode(1.0,
   * 2.0).
   */
  val addressResult: LiveData<Event<Resource<Address>>> = Transformations.switchMap(latLngInput) {
    geoRepository.reverseGeocode(it.latitude, it.longitude)
  }

  private val favoriteLocationInput = MutableLiveData<FavoriteLocation>()
  val favoriteLocationResult: LiveData<Event<Resource<FavoriteLocation>>> = Transformations.switchMap(favoriteLocationInput) {
    createFavoriteLocationApi(it)
  }

  val favoriteRouteInput = MutableLiveData<FavoriteRoute>()
  val favoriteRouteResult: LiveData<Event<Resource<FavoriteRoute>>> = Transformations.switchMap(favoriteRouteInput) {
    passengerRepository.createFavoriteRouteApi(favoriteRouteInput.value!!)
  }

  fun setFavoriteRoute(favoriteRoute: FavoriteRoute): FavoriteMapViewModel {
    // Setting value goes through LiveData.setValue, so these setters must be called on the main
    // thread.
    favoriteRouteInput.value = favoriteRoute
    return this
  }

  fun setLatLng(latLng: LatLng): FavoriteMapViewModel {
    latLngInput.value = latLng
    return this
  }

  // creates a favorite location in the server
  fun setFavoriteLocation(favoriteLocation: FavoriteLocation): FavoriteMapViewModel {
    favoriteLocationInput.value = favoriteLocation
    return this
  }

  fun createFavoriteLocationApi(favoriteLocation: FavoriteLocation) :LiveData<Event<Resource<FavoriteLocation>>> {
    Timber.d("createFavoriteLocationApi")
    return passengerRepository.createFavoriteLocationApi(favoriteLocation)
  }

  override fun onCleared() {
    Timber.d("onCleared")
  }
}
