/*
 * Responds to the swap control in the favorite routes list by showing a confirmation message in a
 * top snackbar, anchored to the main activity's drawer layout.
 */
package app.factory.state

import androidx.drawerlayout.widget.DrawerLayout
import app.resource.ids.ViewIds
import app.ui.route.OnSwapClickListener
import com.tornevo.cytevia.passenger.R
import timber.log.Timber

class SwapRouteClickListener(
    val owner: FavoriteRouteObserver
) : OnSwapClickListener {

    override fun onSwapClicked() {
        Timber.d("onSwapClickedListener")
        owner.activity.showTopSnackbar(
            owner.activity.findViewById<DrawerLayout>(ViewIds.drawerLayout),
            owner.activity.getString(R.string.swap_route_confirm)
        )
    }
}
