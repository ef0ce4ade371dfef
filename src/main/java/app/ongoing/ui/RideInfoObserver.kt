/*
 * Handles ride-status results. Loading is only logged. On success, the ride is reloaded from the
 * view model. If the accepted-request flag is set, the flag is cleared, the map is cleared and the
 * ride info is redrawn; otherwise only the status and payment views are updated. On error, a
 * snackbar is shown whose retry fetches the status again.
 */
package app.ongoing.ui

import app.data.common.Resource
import app.data.common.Resource.Status.ERROR
import app.data.common.Resource.Status.LOADING
import app.data.common.Resource.Status.SUCCESS
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.RideStatus
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import app.resource.ids.ViewIds
import timber.log.Timber

/**
 * activity is public so RetryRideInfoAction can reach it through this observer.
 */
internal class RideInfoObserver(val activity: OngoingActivity) : Function1<Resource<RideStatus?>, Unit> {


    override fun invoke(it: Resource<RideStatus?>) {

        when (it.status) {
            LOADING -> {
                Timber.d("subscribeToRideInfoChanges => API CALL => Loading")
            }
            SUCCESS -> {
                Timber.d("subscribeToRideInfoChanges => API CALL => Success")
                // The ride is read again from the view model rather than taken from the result
                // payload.
                activity.ride = activity.viewModel.getRide()
                if (activity.ongoingRequestAccepted) {
                    // The flag is cleared first, so the full redraw happens once per acceptance.
                    // Later successes take the lighter update branch.
                    activity.ongoingRequestAccepted = false
                    activity.ongoingMapFragment.clearMap()
                    activity.showRideInfo()
                } else {
                    activity.updateRideStatus()
                    activity.updatePaymentInfo()
                }
            }
            ERROR -> {
                Timber.e(it.error.toString())
                // The snackbar is attached to the driver-name text view. Its retry runs
                // RetryRideInfoAction, which refetches the ride status and leads back to this
                // observer.
                activity.showSnackbarWithAction(
                    activity.findViewById<MaterialTextView>(ViewIds.driverFullNameTv),
                    activity.getString(R.string.error_api_call),
                    activity.getString(R.string.retry),
                    RetryRideInfoAction(this)
                )
                Timber.e("subscribeToRideInfoChanges => API CALL => Error")
            }
        }
    }
}
