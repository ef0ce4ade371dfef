package app.factory.state

import android.content.Intent
import app.ui.route.ItemClickListener
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity

/**
 * Routes a tap on a favorite location either to the favorites screen or to selecting that address.
 */
class FavoriteLocationClickListener(
    val owner: FavoriteLocationObserver,
) : ItemClickListener {

    override fun onItemClicked(item: Any?, position: Int) {
        val data = item as FavoriteLocation
        when {
            // Any id containing "-1" is the add-new item; tab 1 opens the locations tab.
            data.locationId.contains("-1") -> {
                owner.activity
                    .invokeIntent(Intent(owner.activity, FavoritesActivity::class.java)
                        .putExtra("FavoriteTab", 1))

            }
            else -> {
                // Real entries need a non-null address, or the !! throws.
                owner.activity
                    .invokeSelectedAddress(Address(data.address!!, data.coordinate))
            }
        }
    }

}
