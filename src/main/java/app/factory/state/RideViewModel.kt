/*
 * Backs the map and ride screens. Each request or load method stores a query in a private
 * MutableLiveData, and a switchMap set up in init turns each new query into a repository LiveData,
 * which observers receive through the matching public result. Because switchMap only runs while
 * its result has an active observer, a query set before anyone observes is fetched once
 * observation starts, and only its latest value counts. The other methods and getters call a
 * repository directly on each use. The last map location is kept as JSON in preferences. onCleared
 * cancels the reverse-geocode and quotation work.
 */
package app.factory.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.local.PrefsStore
import app.data.repository.AuthRepository
import app.data.repository.ExtraRepository
import app.data.repository.GeoRepository
import app.data.repository.PassengerRepository
import app.data.repository.RideRepository
import app.data.repository.WalletRepository
import app.ui.base.BasePresenter
import app.util.Event
import app.util.JsonConverter
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.DriversAroundMe
import com.tornevo.cytevia.passenger.data.model.ExtraService
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import com.tornevo.cytevia.passenger.data.model.PricingResponse
import com.tornevo.cytevia.passenger.data.model.Promotion
import com.tornevo.cytevia.passenger.data.model.Remains
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.UserProfile
import timber.log.Timber

class RideViewModel(
	private val geoRepository: GeoRepository,
	private val rideRepository: RideRepository,
	private val passengerRepository: PassengerRepository,
	private val extraRepository: ExtraRepository,
	private val walletRepository: WalletRepository,
	private val sharedPrefManager: PrefsStore,
	private val authRepository: AuthRepository
) : BasePresenter() {
	/**
	 * Holds the last point asked for; a new point makes switchMap drop the previous
	 * reverse-geocode source and observe the one for this point.
	 */
	private val addressQuery: MutableLiveData<LatLng> = MutableLiveData()
	val addressResult: LiveData<Event<Resource<Address>>>

	private val priceQuery: MutableLiveData<RideRequest> = MutableLiveData()
	val priceResult: LiveData<Event<Resource<PricingResponse?>>>

	private val driverAroundMeQuery: MutableLiveData<String> = MutableLiveData()
	val driversAroundMeResult: LiveData<Event<Resource<DriversAroundMe>>>
	
	private val favoriteLocationsQuery: MutableLiveData<Unit> = MutableLiveData()
	val favoriteLocationsResult: LiveData<Event<Resource<List<FavoriteLocation>>>>

	private val favoriteRoutesQuery: MutableLiveData<Unit> = MutableLiveData()
	val favoriteRoutesResult: LiveData<Event<Resource<List<FavoriteRoute>>>>

	private val remainsQuery: MutableLiveData<Unit> = MutableLiveData()
	val remainsResult: LiveData<Event<Resource<Remains>>>

	init {
		addressResult = Transformations.switchMap(addressQuery, ::getAddressApi)
		priceResult = Transformations.switchMap(priceQuery, ::getPriceApi)
		// The lambda reads driverAroundMeQuery.value rather than its own argument. The !! holds
		// because requestDriversAroundMe only ever sets a non-null string.
		driversAroundMeResult = Transformations.switchMap(driverAroundMeQuery) {
			Timber.d("driverAroundMeResult => switchMap ")

			fetchDriversAroundMe(driverAroundMeQuery.value!!)
		}

		// Unit queries carry no data. Setting Unit again still emits, so each load call reaches
		// this lambda and asks the repository for new data.
		favoriteLocationsResult = Transformations.switchMap(favoriteLocationsQuery) {
			passengerRepository.callFavoriteLocationsApi()
		}

		favoriteRoutesResult = Transformations.switchMap(favoriteRoutesQuery) {
			passengerRepository.callFavoriteRoutesApi()
		}

		remainsResult = Transformations.switchMap(remainsQuery) {
			walletRepository.callCreditRemainsApi()
		}
	}

	/**
	 * Uses setValue, so it must be called on the main thread. It returns this so calls can be
	 * chained.
	 */
	fun requestAddress(latLng: LatLng): RideViewModel {
		addressQuery.value = latLng
		return this
	}

	fun requestPrice(rideRequest: RideRequest): RideViewModel {
		priceQuery.value = rideRequest
		return this
	}

	fun requestDriversAroundMe(latLng: String): RideViewModel {
		Timber.d("getDriverAroundMe")
		driverAroundMeQuery.value = latLng
		return this
	}

	/**
	 * Public so it can also be called directly. When it is reached through switchMap, cancellable
	 * keeps its default of true.
	 */
	fun getAddressApi(latLng: LatLng, cancellable: Boolean = true): LiveData<Event<Resource<Address>>> {
		return geoRepository.reverseGeocode(latLng.latitude, latLng.longitude, cancellable)
	}

	private fun getPriceApi(rideRequest: RideRequest): LiveData<Event<Resource<PricingResponse?>>> {
		return rideRepository.callQuotationApi(rideRequest)
	}

	fun fetchDriversAroundMe(area: String): LiveData<Event<Resource<DriversAroundMe>>> {
		Timber.d("getDriverAroundMeFromApi")
		return passengerRepository.getDriversAroundMe(area)
	}

	/**
	 * The cast is unchecked: the repository's LiveData is treated as carrying Promotion without
	 * any runtime check of its element type.
	 */
	fun fetchPromotion(promotionLocation: LatLng): LiveData<Event<Resource<Promotion>>> {
		return extraRepository.getPromotions(promotionLocation) as LiveData<Event<Resource<Promotion>>>
	}

	/**
	 * Calls createRideRequestApi, so its result carries the created ride request, not a price
	 * quote.
	 */
	fun fetchPrice(rideRequest: RideRequest): LiveData<Event<Resource<RideRequest?>>> {
		return rideRepository.createRideRequestApi(rideRequest)
	}

	fun isDeviceRegistered(deviceSerial: String): LiveData<Event<Resource<Boolean>>> {
		return authRepository.updateDeviceInfoApi(deviceSerial)
	}

	// Refreshes the active ride, then stores and returns the ride request built from it
	fun saveAndGetRideRequest(): RideRequest {
		Timber.d("saveAndGetRideRequestFromActiveRideApi => activeRideApi()")
		// Its return value is not used; getRide is read right after this call returns.
		rideRepository.activeRideApi()
		val savedRide = rideRepository.getRide()
		Timber.d("saveAndGetRideRequestFromActiveRideApi => savedRide = $savedRide")
		// with puts the repository in scope because toRideRequest is an extension declared as a
		// member of RideRepository, which needs it as dispatch receiver.
		val newRideRequest = with(rideRepository) { savedRide.toRideRequest() }
		Timber.d("saveAndGetRideRequestFromActiveRideApi => newRideRequest = $newRideRequest")
		rideRepository.saveRideRequest(newRideRequest)
		return newRideRequest
	}

	/**
	 * Reads what saveLastLocation stored; null if nothing valid was stored, and the map then falls
	 * back to its default view.
	 */
	fun getLastLocation(): LatLng? {
		return JsonConverter().fromJson(
			sharedPrefManager.getString("last_location"),
			LatLng::class.java
		)
	}

	/**
	 * This is a getter, not a stored value: each read calls the repository again and may return a
	 * new LiveData, so an observer should read it once and keep it.
	 */
	val extraServicesResult: LiveData<Event<Resource<ExtraService>>>
		get() = extraRepository.getExtraServices()

	fun loadRemains(): RideViewModel {
		remainsQuery.value = Unit
		return this
	}

	fun loadFavoriteLocations(): RideViewModel {
		favoriteLocationsQuery.value = Unit
		return this
	}

	fun loadFavoriteRoutes(): RideViewModel {
		favoriteRoutesQuery.value = Unit
		return this
	}


	fun getActiveRideRequest(): RideRequest? = rideRepository.getRideRequest()

	fun getProfile() = passengerRepository.getProfileApi()

	fun logout() = passengerRepository.clearAll()

	/**
	 * Like extraServicesResult, each read calls validateRideRequestApi again.
	 */
	val activeRideStatus
		get() = rideRepository.validateRideRequestApi()

	/**
	 * Reads the cached profile, whereas getProfile goes through getProfileApi.
	 */
	val userProfileResult: LiveData<UserProfile>
		get() = passengerRepository.getCachedProfile()

	/**
	 * Only the reverse-geocode job is cancelled, and nothing happens when no job exists.
	 */
	fun cancelGeoRequests() {
		geoRepository.geoReverseJob?.let {
			it.cancel()
		}
	}

	fun cancelRideUpdates() {
		rideRepository.cancelQuotationJob()
	}

	/**
	 * Called when the view model is destroyed, so pending geocode and quotation work does not keep
	 * running for it.
	 */
	override fun onCleared() {
		cancelGeoRequests()
		cancelRideUpdates()
	}

	fun isFcmUpdateRequired(): Boolean {
		// Reads straight from the auth repository's preferences. A missing key counts as true, so
		// an update is required until something stores false.
		val storage = authRepository.sharedPrefManager.prefs
		return storage.getBoolean("update_fcm_required", true)
	}

	/**
	 * Stores the point under the key getLastLocation reads; for example, LatLng(35.7, 51.4) is
	 * saved as {"latitude":35.7,"longitude":51.4}. If Gson throws, an empty string is saved
	 * instead and replaces the last good value.
	 */
	fun saveLastLocation(lastLocation: LatLng) {
		var gsonString : String? = null
		try {
			val gsonObj = Gson();
			Timber.d("getGsonInstance: gsonObj = $gsonObj")

			gsonString = gsonObj.toJson(lastLocation)
		} catch (e: Exception) {
			Timber.e("Cannot convert object to JSON $e")
		}

		sharedPrefManager.saveString("last_location", gsonString ?: "")
	}
}
