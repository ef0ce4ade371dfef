/*
 * Logs each status of a favorite-route delete result. On success it removes the fragment's
 * selected route from its list, redraws the adapter, and shows the empty-state view once nothing
 * is left.
 */
package app.favoriteroute

import app.data.common.Resource
import timber.log.Timber

class DeleteResultObserver(private val fragment: FavoriteRoutesFragment) :
    (Resource<*>) -> Unit {

    override fun invoke(result: Resource<*>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                Timber.d("subscribeToFavoriteLocationsLiveData => deleteFavoriteRouteResult => Loading")
            }
            Resource.Status.ERROR -> {
                Timber.e("subscribeToFavoriteLocationsLiveData => deleteFavoriteRouteResult => Error")
            }
            Resource.Status.SUCCESS -> {
                Timber.d("subscribeToFavoriteLocationsLiveData => deleteFavoriteRouteResult => Success")
                Timber.d("subscribeToFavoriteLocationsLiveData => deleteFavoriteRouteResult => Success => position => ${fragment.selectedPosition}")
                // selectedPosition must already index the deleted route, because a value such as
                // -1 or the list size makes removeAt throw.
                fragment.favoriteRoutes.removeAt(fragment.selectedPosition)
                fragment.favoriteRouteAdapter.notifyDataSetChanged()
                fragment.applyNoFavoriteRouteVisible(fragment.favoriteRoutes.isEmpty())
            }
        }
    }
}
