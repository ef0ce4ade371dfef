/*
 * Reacts to ride-creation results that arrive as events wrapping a Resource. Loading disables the
 * request button. An error re-enables the button and shows a snackbar on the drawer layout.
 * Success hands off to the activity's createRide. The observer is generic, but it casts every
 * value to an event of a resource of a ride request, so it must only be attached to such a source.
 */
package app.factory.state

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import app.data.common.Resource
import app.util.Event
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import timber.log.Timber

class RideStateObserver<T>(private val activity: MainActivity) : Observer<T> {

    override fun onChanged(data: T?) {
        val it = data as Event<Resource<RideRequest>>
        // When getContentIfNotHandled gives null, the whole update is skipped and the button state
        // is left alone.
        it.getContentIfNotHandled()?.let {
            when (it.status) {
                Resource.Status.LOADING -> {
                    Timber.d("Loading...")
                    MainActivity.disableRequestButton(activity)
                }
                Resource.Status.ERROR -> {
                    Timber.e("Error ${it.error}")
                    MainActivity.enableRequestButton(activity)
                    activity.showErrorSnackbar(
                        activity.findViewById<DrawerLayout>(R.id.drawerLayout),
                        activity.getString(R.string.ERROR_ON_CREATING_RIDE)
                    )
                }
                Resource.Status.SUCCESS -> {
                    Timber.d("Success")
                    Timber.d("=================> 3 " + activity.rideRequest.toString()
                    )
                    activity.createRide()
                }
            }
        }
    }
}
