/*
 * Turns the load state of favorite locations into the main screen's favorites row: a spinner while
 * loading, the list on success and a retry button on error, with exactly one of the three visible
 * after each update. On success it builds the displayed list with two fixed leading slots. It
 * fills those slots from locations whose names contain the matching marker text, appends the rest,
 * and adds an add-new item when there is room. FavoriteLocationClickListener receives this
 * observer and reaches the activity through it to handle taps.
 */
package app.factory.state

import android.view.View
import app.resource.ids.ViewIds
import app.data.common.Resource
import app.ui.main.favorite.FavoriteLocationAdapter
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.button.MaterialButton
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

class FavoriteLocationObserver(
    val activity: MainActivity
) : (Resource<Collection<FavoriteLocation>?>) -> Unit {

    override fun invoke(p: Resource<Collection<FavoriteLocation>?>) {
        when (p.status) {
            Resource.Status.LOADING -> {

                activity
                    .findViewById<SpinKitView>(ViewIds.favoriteLocationLoadingProgressBar)
                    .visibility = View.VISIBLE
                activity
                    .findViewById<RecyclerView>(ViewIds.favoriteLocationRv)
                    .visibility = View.GONE
                activity
                    .findViewById<MaterialButton>(ViewIds.retryGetFavoriteLocationBtn)
                    .visibility = View.GONE
                Timber.d("subscribeToFavoriteLocationChanges => Loading...")
            }
            Resource.Status.SUCCESS -> {
                Timber.d("subscribeToFavoriteLocationChanges => Success")
                activity
                    .findViewById<RecyclerView>(ViewIds.favoriteLocationRv)
                    .visibility = View.VISIBLE

                activity
                    .findViewById<MaterialButton>(ViewIds.retryGetFavoriteLocationBtn)
                    .visibility = View.GONE

                activity
                    .findViewById<SpinKitView>(ViewIds.favoriteLocationLoadingProgressBar)
                    .visibility = View.GONE

                // Placeholders for the home and work slots
                val list = arrayListOf(
                    FavoriteLocation("-2"),
                    FavoriteLocation("-3")
                )
                // SUCCESS must carry data. With null data the !! throws after the visibility
                // changes above have already been applied.
                val listOfLocationBeforeAddingHomeAndWork = p.data!!
                listOfLocationBeforeAddingHomeAndWork.run {
                    // Only the first match fills slot 0. If nothing matches, the "-2" placeholder
                    // stays in that slot.
                    for (location in this) {
                        if (location.name?.contains("خانه") == true) {
                            list[0] = location
                            break
                        }
                    }

                    // A location whose name contains both markers fills both slots, and the loop
                    // below then skips it.
                    for (location in this) {
                        if (location.name?.contains("محل کار") == true) {
                            list[1] = location
                            break
                        }
                    }

                    // Adds the rest, skipping the entries already placed in slots 0 and 1, which
                    // are compared by exact id.
                    for (location in this) {
                        // Example: locations A (first marker), B and C with no second-marker match
                        // give [A, -3, B, C]. A is skipped here because its id equals list[0]'s
                        // id.
                        if (
                            location.locationId != list[0].locationId
                            &&
                            location.locationId != list[1].locationId
                        )
                            list.add(location)
                    }

                }

                // "-1" marks the item for adding a new location
                if (list.size < 10)
                    // The two slots are always counted, even while they hold placeholders. So 2
                    // slots + 7 locations = 9 gets the add item, and 2 + 8 = 10 does not.
                    list.add(FavoriteLocation("-1", null, null, null))

                // Creates a new adapter on every success instead of updating the old one.
                activity
                    .findViewById<RecyclerView>(ViewIds.favoriteLocationRv)
                    .adapter = FavoriteLocationAdapter(list, FavoriteLocationClickListener(this), activity)
            }
            Resource.Status.ERROR -> {
                // Shows retry and hides the list and spinner. The error itself is only logged,
                // whatever its type.
                activity
                    .findViewById<MaterialButton>(ViewIds.retryGetFavoriteLocationBtn)
                    .visibility = View.VISIBLE

                activity
                    .findViewById<RecyclerView>(ViewIds.favoriteLocationRv)
                    .visibility = View.GONE

                activity
                    .findViewById<SpinKitView>(ViewIds.favoriteLocationLoadingProgressBar)
                    .visibility = View.GONE

                Timber.e("subscribeToFavoriteLocationChanges => Error")
                val error = p.error
                if (error is CyteviaExceptions) {
                }
            }
        }
    }
}
