/*
 * Handles taps on favorite location items. The add item opens the favorites screen on its location
 * tab, and any other item is sent to the main activity as an Address.
 */
package app.factory.state

import android.content.Intent
import app.ui.route.ItemClickListener
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity

class FavoriteLocationClickListener(
    val owner: FavoriteLocationObserver,
) : ItemClickListener<FavoriteLocation> {

    override fun onItemClicked(item: FavoriteLocation, position: Int) {
        val data = item
        when {
            // Matches any id that contains "-1", which includes the add item that
            // FavoriteLocationObserver appends.
            data.locationId.contains("-1") -> {
                owner.activity
                    .launchActivity(Intent(owner.activity, FavoritesActivity::class.java)
                        .putExtra("FavoriteTab", 1))

            }
            else -> {
                // A real item needs a non-null address, because the !! throws otherwise.
                owner.activity
                    .onFavoriteLocationItemClick(Address(data.address!!, data.coordinate))
            }
        }
    }

}
