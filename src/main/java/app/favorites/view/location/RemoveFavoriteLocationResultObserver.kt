/*
 * Applies the outcome of a remove-favorite-location request to FavoriteLocationsFragment and is
 * shaped as a one-argument function like the load observer. On success it drops the entry at the
 * fragment's selectedPosition from the list the adapter shares, refreshes every row and updates
 * the empty state. Loading is only logged, and only CyteviaExceptions errors reach the user as a
 * snackbar.
 */
package app.favorites.view.location

import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ViewIds
import app.data.common.Resource
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import kotlin.jvm.internal.Lambda
import timber.log.Timber

class RemoveFavoriteLocationResultObserver(private val fragment: FavoriteLocationsFragment
) : Lambda<Unit>(1), Function1<Resource<*>, Unit> {

    override fun invoke(removeFavoriteLocationResult: Resource<*>) {
        when (removeFavoriteLocationResult.status) {

            Resource.Status.LOADING -> {

                Timber.d(
                    "subscribeToFavoriteLocationsLiveData => removeFavoriteLocationResult => Loading"
                )
            }
            Resource.Status.SUCCESS -> {

                Timber.d(
                    "subscribeToFavoriteLocationsLiveData => removeFavoriteLocationResult => Success "
                )
                Timber.d(
                    "subscribeToFavoriteLocationsLiveData => removeFavoriteLocationResult => Success" + " " +
                            "=> item position => " + fragment.selectedPosition
                )
                // selectedPosition must hold a valid index before this result arrives. For
                // example, with three items and selectedPosition 1, the middle item is removed and
                // two remain.
                fragment.favoriteLocations.removeAt(fragment.selectedPosition)
                Timber.d(
                    "subscribeToFavoriteLocationsLiveData => removeFavoriteLocationResult => Success" + " " +
                            "=> " + fragment.favoriteLocations.size + " "
                )
                // A full refresh rebinds every row, so the click listeners capture the shifted
                // positions instead of stale ones.
                fragment.favoriteLocationAdapter.notifyDataSetChanged()
                // This check runs after the removal, so deleting the last item shows the empty
                // state.
                fragment.showNoFavorites(fragment.favoriteLocations.isEmpty())

            }
            Resource.Status.ERROR -> {

                Timber.e(
                    "subscribeToFavoriteLocationsLiveData => removeFavoriteLocationResult => Error "
                )
                val exception = removeFavoriteLocationResult.error
                if (exception is CyteviaExceptions) {
                    val coordinatorlayout_depth_sheet =
                        fragment.requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRvFavoriteLocationsFragment)
                    fragment.showErrorSnackbar(
                        coordinatorlayout_depth_sheet, fragment.getErrorMessage(exception)
                    )
                }
            }
        }
    }
}
