/*
 * Turns each favourite-routes load result into screen state on FavoriteRoutesFragment. Loading is
 * only logged. An error shows a snackbar on the list when it is a CyteviaExceptions. Success shows
 * or hides the empty-state view, copies the routes into favoriteRoutes and attaches a new
 * FavoriteRouteAdapter over that list. Because this observer writes the fragment's fields
 * directly, the fragment's delete and add paths work on whatever it last set.
 */
package app.favoriteroute

import androidx.recyclerview.widget.RecyclerView
import app.data.common.Resource
import app.resource.ids.ViewIds
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

/**
 * Applies the favorite-routes load result to the fragment's list, adapter and empty-state view.
 */
class FavoriteRoutesResultObserver(private val fragment: FavoriteRoutesFragment) :
    (Resource<List<FavoriteRoute>>) -> Unit {

    override fun invoke(result: Resource<List<FavoriteRoute>>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                Timber.d("subscribeToFavoriteLocationsLiveData => getFavoriteRouteResult => Loading")
            }
            Resource.Status.ERROR -> {
                // Only CyteviaExceptions produce a snackbar; any other error is only logged.
                when (result.error) {
                    is CyteviaExceptions -> {
                        // requireView() throws if the result arrives after the fragment's view is
                        // gone.
                        fragment.showErrorSnackbar(
                            fragment.requireView().findViewById(ViewIds.recyclerViewRvFavoriteRoute),
                            fragment.getErrorMessage(result.error as CyteviaExceptions)
                        )
                    }
                }
                Timber.e("subscribeToFavoriteLocationsLiveData => getFavoriteRouteResult => Error")
            }
            Resource.Status.SUCCESS -> {
                Timber.d("subscribeToFavoriteLocationsLiveData => getFavoriteRouteResult => Success")
                // SUCCESS is taken to always carry data; a null list here throws.
                val driversData = result.data!!
                // Example: an empty list makes isEmpty() true, so the empty-state layout is shown,
                // and an adapter over the empty list is still attached below.
                fragment.applyNoFavoriteRouteVisible(driversData.isEmpty())
                Timber.d("subscribeToFavoriteLocationsLiveData => getFavoriteRouteResult => Success => driversData size => ${driversData.size}")
                // The list is copied into a new ArrayList so later removals by the delete observer
                // act on the fragment's own mutable list.
                fragment.favoriteRoutes = ArrayList(driversData)
                // A new adapter is built on every success rather than refreshing the old one; the
                // delete observer relies on this field pointing at the adapter now attached.
                fragment.favoriteRouteAdapter =
                    FavoriteRouteAdapter(
                        fragment.getHostActivity(),
                        fragment.favoriteRoutes,
                        fragment
                    )
                // The adapter is given the same ArrayList that favoriteRoutes points to, so the
                // fragment's later changes to that list appear once the adapter is notified.
                fragment.requireView().findViewById<RecyclerView>(
                    ViewIds.recyclerViewRvFavoriteRoute
                ).adapter = fragment.favoriteRouteAdapter
            }
        }
    }
}
