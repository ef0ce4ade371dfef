package app.factory.state

import com.tornevo.cytevia.passenger.data.model.IxraRia
import com.tornevo.cytevia.passenger.ui.main.MainActivity

/**
 * Runnable that closes the current dialog before showing the favourite routes, so the two are not
 * shown together.
 */
class ShowIxraRiaTask(private val activity: MainActivity,
                             private val routes: IxraRia) : Runnable {

    override fun run() {
        activity.dismissDialog()
        activity.createRideRequestFromRoute(routes)
    }
}
