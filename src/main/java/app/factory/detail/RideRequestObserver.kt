/*
 * Handles ride-creation results for LookingForDriverActivity. Each event is consumed once. A
 * success with a usable id stores that id and starts ride matching, a success without one closes
 * the screen, and an error shows a snackbar.
 */
package app.factory.detail

import app.data.common.Resource
import app.data.common.Resource.Status

import app.resource.ids.ViewIds

import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.ui.looking_for_driver.LookingForDriverActivity

import androidx.lifecycle.Observer

import app.util.Event
import timber.log.Timber


class RideRequestObserver<T>(private val activity: LookingForDriverActivity) : Observer<T> {

    override fun onChanged(resourceRideRequestEvent: T) {
        // This cast is unchecked, so T must be Event<Resource<RideRequest?>>. When
        // getContentIfNotHandled yields null, handling ends without any action.
        val rideRequestResource =
            (resourceRideRequestEvent as Event<Resource<RideRequest?>>).getContentIfNotHandled()
                ?: return
        when (rideRequestResource.status) {
            Status.LOADING -> {
                Timber.d("requestRide => Loading")

            }
            Status.SUCCESS -> {
                Timber.d("requestRide => Success")

                activity.retryRideUi()

                val rideRequest = rideRequestResource.data

                // A missing request and an empty id both finish the activity.
                if (rideRequest == null)
                    activity.finish()
                else {
                    if (rideRequest.id.isEmpty())
                        activity.finish()
                    else {
                        // Only the id is copied into the activity's own request, and then the
                        // matching service starts.
                        activity.rideRequest.id = rideRequest.id

                        Timber.d(activity.rideRequest.toString())

                        activity.startRideMatchingService()
                    }
                }
            }
            Status.ERROR -> {
                Timber.e("requestRide => Failed")


                // Records the failure on the activity before the snackbar appears on the trip
                // situation text.
                activity.lastStatus = "noDriverFound"
                activity.showErrorSnackbar(
                    activity.findViewById<MaterialTextView>(ViewIds.tripSituationTvLookingForDriver),
                    activity.getString(R.string.ERROR_ON_CREATING_RIDE)
                )
            }
        }
    }
}
