/*
 * Keeps the favorite-locations screen's data as two LiveData chains, each started by writing to a
 * private trigger. loadFavoriteLocations sets fetchTrigger, and switchMap swaps favoriteLocations
 * onto the LiveData returned by the repository's fetch call. removeFavoriteLocation sets
 * removeFavoriteLocationQuery, which swaps removeFavoriteResult onto the repository's removal
 * LiveData in the same way. The switchMap lambdas run only while the output LiveData has an active
 * observer, so a view must subscribe for a request to run. Both public methods return the view
 * model so calls can be chained.
 */
package app.favorites.view.location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.repository.PassengerRepository
import app.ui.base.BasePresenter
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import timber.log.Timber

class FavoriteLocationViewModel(private val passengerRepository: PassengerRepository) : BasePresenter() {

    /**
     * The Boolean is never read, and setting it again, even to the same true, emits again and
     * starts a new fetch.
     */
    private val fetchTrigger = MutableLiveData<Boolean>()
    private val removeFavoriteLocationQuery = MutableLiveData<FavoriteLocation>()

    val favoriteLocations: LiveData<Event<Resource<List<FavoriteLocation>>>>

    val removeFavoriteResult: LiveData<Event<Resource<Unit>>>

    init {
        // Each emission drops the previously returned repository LiveData, so only the latest
        // fetch reaches observers.
        favoriteLocations = Transformations.switchMap(fetchTrigger) { getFavoriteLocationsListFromApi() }
        // Removes whatever location the query currently holds, not the emitted argument
        removeFavoriteResult = Transformations.switchMap(removeFavoriteLocationQuery) { removeFavoriteLocationRemote(removeFavoriteLocationQuery.value ?: throw NullPointerException()) }
    }

    /**
     * The call must be made on the main thread, because MutableLiveData.value throws elsewhere.
     */
    fun removeFavoriteLocation(favoriteLocation: FavoriteLocation): FavoriteLocationViewModel  {
        @Suppress("NAME_SHADOWING") with (favoriteLocation) {
            Timber.d(" removeFavoriteLocation ")
            removeFavoriteLocationQuery.value = this
        }
        return this
    }

    private fun removeFavoriteLocationRemote(favoriteLocation: FavoriteLocation): LiveData<Event<Resource<Unit>>> {
       Timber.d("removeFavoriteLocationFromApi")
        return passengerRepository.removeFavoriteLocationApi(favoriteLocation)
    }

    fun loadFavoriteLocations(): FavoriteLocationViewModel {
        Timber.d("getFavoriteLocationsList")
        fetchTrigger.value = true
        return this
    }

    /**
     * The lambda is built and invoked at once, so the function returns the repository's LiveData
     * and logs on every fetch.
     */
    private fun getFavoriteLocationsListFromApi() =
        {
            Timber.d("getFavoriteLocationsListFromApi")
        passengerRepository.callFavoriteLocationsApi()
        }.invoke()
}
