/*
 * Supplies tab titles when a TabLayoutMediator links tabs to pages. The first tab gets the
 * favorite-route string and the second gets the favorite-location string.
 */
package app.favorites.view

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity

class FavoriteTabTextConfigurator(private val activity: FavoritesActivity) : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        if (position == 0) {
            tab.setText(activity.getString(R.string.favorite_route))
        } else if (position == 1) {
            tab.setText(activity.getString(R.string.favorite_location))
        }
    }
}
