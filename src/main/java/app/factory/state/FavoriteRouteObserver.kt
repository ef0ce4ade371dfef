/*
 * Drives the favorite routes panel from its load state, toggling spinner, list and retry button so
 * that one of them shows at a time. On success it first copies the routes into the activity's
 * shared favoriteRoutes list. It then builds the displayed list, adding an add-new item when fewer
 * than ten routes exist, and wires the item and swap listeners to this observer. Last, it
 * refreshes the activity's shortcuts.
 */
package app.factory.state

import android.view.View
import app.resource.ids.ViewIds
import app.data.common.Resource
import app.ui.main.favorite.FavoriteRouteBottomSheetAdapter
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.button.MaterialButton
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

class FavoriteRouteObserver(
    val activity: MainActivity
) : (Resource<Collection<FavoriteRoute>?>) -> Unit {

    override fun invoke(p: Resource<Collection<FavoriteRoute>?>) {
        when (p.status) {
            Resource.Status.LOADING -> {
                Timber.d("subscribeToFavoriteRouteChanges => Loading...")

                activity
                    .findViewById<SpinKitView>(ViewIds.favoriteRouteLoadingProgressBar)
                    .visibility = View.VISIBLE

                activity
                    .findViewById<RecyclerView>(ViewIds.favoriteRouteRv)
                    .visibility = View.GONE

                activity
                    .findViewById<MaterialButton>(ViewIds.retryGetFavoriteRouteBtn)
                    .visibility = View.GONE
            }
            Resource.Status.SUCCESS -> {
                Timber.d("subscribeToFavoriteRouteChanges => Success")

                // Replaces the activity's list, so a reload drops deleted routes from the shortcuts.
                activity.favoriteRoutes.clear()
                // SUCCESS must carry data. With null data the !! throws after the shared list has
                // already been cleared, which leaves it empty.
                activity.favoriteRoutes.addAll(p.data!!)

                activity
                    .findViewById<RecyclerView>(ViewIds.favoriteRouteRv)
                    .visibility = View.VISIBLE

                activity
                    .findViewById<SpinKitView>(ViewIds.favoriteRouteLoadingProgressBar)
                    .visibility = View.GONE

                activity
                    .findViewById<MaterialButton>(ViewIds.retryGetFavoriteRouteBtn)
                    .visibility = View.GONE

                // Uses a separate copy so the add item never enters activity.favoriteRoutes.
                // Example: 9 routes give 10 items including the add item, while 10 or more routes
                // show no add item.
                val list = ArrayList<FavoriteRoute>().apply {
                    addAll(p.data!!)
                }

                // "-1" marks the item for adding a new route
                if (list.size < 10) list.add(FavoriteRoute("-1", null, null, null))
                // Both listeners receive this observer, and that is how they reach the activity.
                activity
                    .findViewById<RecyclerView>(ViewIds.favoriteRouteRv)
                    .adapter = FavoriteRouteBottomSheetAdapter(
                    list,
                    FavoriteRouteClickListener(this),
                    SwapRouteClickListener(this),
                    activity
                )

                // Runs last, after favoriteRoutes has been refilled, so the shortcuts are built
                // from this load.
                activity.updateShortcuts()

            }
            Resource.Status.ERROR -> {
                // An error leaves activity.favoriteRoutes unchanged.
                Timber.e("subscribeToFavoriteRouteChanges => Error")
                activity
                    .findViewById<SpinKitView>(ViewIds.favoriteRouteLoadingProgressBar)
                    .visibility = View.GONE

                activity
                    .findViewById<RecyclerView>(ViewIds.favoriteRouteRv)
                    .visibility = View.GONE

                activity
                    .findViewById<MaterialButton>(ViewIds.retryGetFavoriteRouteBtn)
                    .visibility = View.VISIBLE
            }
        }
    }
}
