/*
 * Reacts to each result of loading favorite locations for FavoriteLocationsFragment. It is shaped
 * as a one-argument function so it can be passed wherever a Kotlin lambda observer is expected. On
 * success it stores a copy of the list in the fragment and builds a fresh FavoriteLocationAdapter
 * over that same list, with the fragment as its item listener. It then attaches the adapter to the
 * recycler view and toggles the empty state. Loading is only logged, and errors show a snackbar
 * only for CyteviaExceptions.
 */
package app.favorites.view.location

import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ViewIds
import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import kotlin.jvm.internal.Lambda
import timber.log.Timber

class FavoriteLocationsResultObserver(private val fragment: FavoriteLocationsFragment
) : Lambda<Unit>(1), Function1<Resource<List<FavoriteLocation>>, Unit> {

    override fun invoke(getFavoriteLocationResult: Resource<List<FavoriteLocation>>) {
        when (getFavoriteLocationResult.status) {
            Resource.Status.SUCCESS -> {
                Timber.d(
                    "subscribeToFavoriteLocationsLiveData => getFavoriteLocationsResult => Success"
                )
                // A SUCCESS result must carry data; a null list throws here.
                val result = getFavoriteLocationResult.data!!
                fragment.showNoFavorites(result.isEmpty())
                Timber.d(
                    "subscribeToFavoriteLocationsLiveData =>  getFavoriteLocationsResult => Success => ${result.size}"
                )

                // The fragment's field and the adapter share this ArrayList, so the removal
                // observer can delete from it and refresh the same adapter.
                fragment.favoriteLocations = ArrayList(result)
                fragment.favoriteLocationAdapter = FavoriteLocationAdapter(
                    fragment.getHostActivity()
                    , fragment.favoriteLocations
                    , fragment
                )
                fragment.requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRvFavoriteLocationsFragment).apply {
                   adapter = fragment.favoriteLocationAdapter
                }
                fragment.favoriteLocationAdapter.notifyDataSetChanged()

            }
            Resource.Status.LOADING -> {

                Timber.d(
                    "subscribeToFavoriteLocationsLiveData => getFavoriteLocationsResult => Loading"
                )
            }
            Resource.Status.ERROR -> {

                Timber.e(
                    "subscribeToFavoriteLocationsLiveData => getFavoriteLocationsResult => Error "
                )
                val exception = getFavoriteLocationResult.error
                // Errors of any other type are only logged.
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
