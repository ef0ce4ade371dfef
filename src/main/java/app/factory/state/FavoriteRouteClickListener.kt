/*
 * Handles taps on favorite route items. The add item opens the favorites screen on its route tab,
 * and any other route becomes a ride request through the main activity.
 */
package app.factory.state

import android.content.Intent
import app.ui.route.ItemClickListener
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity
import timber.log.Timber

class FavoriteRouteClickListener(
    val owner: FavoriteRouteObserver
) : ItemClickListener<FavoriteRoute?> {

    override fun onItemClicked(item: FavoriteRoute?, position: Int) {
        // The cast fails on a null item, so every click must come with a route.
        val data = item as FavoriteRoute
        Timber.d("onItemClickedListener")
        when {
            // The tab extra is 0 here, while FavoriteLocationClickListener passes 1 for locations.
            data.locationId.contains("-1") -> {
                owner.activity.launchActivity(Intent(owner.activity, FavoritesActivity::class.java)
                    .putExtra("FavoriteTab", 0))
                return
            }
            else -> {
                owner.activity.createRideRequestFromRoute(data)
            }
        }
    }

}
