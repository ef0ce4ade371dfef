/*
 * Leaves the activity's open dialog and starts a ride request: run() first calls dismissDialog,
 * then createRideRequestFromRoute with the stored route. Running it again repeats both steps with
 * the same route.
 */
package app.factory.state

import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import com.tornevo.cytevia.passenger.ui.main.MainActivity

/**
 * Runnable that closes the current dialog before showing the favourite routes, so the two are not
 * shown together.
 */
class ShowFavoriteRouteTask(private val activity: MainActivity,
                             private val routes: FavoriteRoute) : Runnable {

    override fun run() {
        activity.dismissDialog()
        activity.createRideRequestFromRoute(routes)
    }
}
