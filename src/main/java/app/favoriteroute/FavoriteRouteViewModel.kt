/*
 * Holds the operations that fetch and delete favourite routes for the favourites screen. Each
 * operation has a trigger LiveData. Setting it through fetchFavoriteRouteList or
 * deleteFavoriteRoute makes a switchMap call the PassengerRepository, and the LiveData the
 * repository returns becomes what getFavoriteRouteList or getDeleteResult hands out. Results flow
 * only while those exposed LiveData have an active observer.
 */
package app.favoriteroute

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.repository.PassengerRepository
import app.util.Event
import app.ui.base.BasePresenter
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import javax.inject.Inject
import timber.log.Timber

class FavoriteRouteViewModel
@Inject
constructor(private val passengerRepository: PassengerRepository) : BasePresenter() {

    // Each set value, even a repeated true, makes switchMap call the repository again.
    private val fetchTrigger = MutableLiveData<Boolean>()
    private val deleteRouteTrigger = MutableLiveData<FavoriteRoute>()

    // switchMap drops the previous repository LiveData as soon as a new trigger value arrives, so
    // a fetch still pending from an earlier trigger is no longer forwarded.
    private val favoriteRouteList = Transformations.switchMap(fetchTrigger) {
        passengerRepository.callFavoriteRoutesApi()
    }
    private val deleteResult = Transformations.switchMap(deleteRouteTrigger) {
        // Reads the trigger's current value rather than the lambda argument; both are the route
        // just set in deleteFavoriteRoute.
        passengerRepository.deleteFavoriteRoute(deleteRouteTrigger.value!!)
    }

    // Returns itself so calls can be chained.
    fun fetchFavoriteRouteList(): FavoriteRouteViewModel {
        Timber.d("getFavoriteRouteList")
        fetchTrigger.value = true
        return this
    }

    fun getFavoriteRouteList(): LiveData<Event<Resource<List<FavoriteRoute>>>> {
        return favoriteRouteList
    }

    fun deleteFavoriteRoute(favoriteRoute: FavoriteRoute): FavoriteRouteViewModel {
        Timber.d("deleteFavoriteRoute")
        deleteRouteTrigger.value = favoriteRoute
        return this
    }

    fun getDeleteResult(): LiveData<Event<Resource<Unit>>> {
        return deleteResult
    }
}
