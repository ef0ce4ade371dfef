/*
 * Drives the wait dialog of OngoingRequestActivity from a request's Resource state. Loading shows
 * the dialog. Success dismisses it and finishes the activity. Error dismisses it before the error
 * is inspected.
 */
package app.ride.events

import android.widget.LinearLayout
import app.data.common.Resource
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class OngoingStatusObserver(
    private val activity: OngoingRequestActivity
): Function1<Resource<Any?>, Unit> {
    override fun invoke(response: Resource<Any?>) {
        when (response.status) {
            Resource.Status.LOADING -> {
                activity.showWaitDialog()
            }
            Resource.Status.SUCCESS -> {
                activity.dismissDialog()
                // Finishing here sets no result in this observer, unlike AcceptedRequestsObserver,
                // which sets code 2100 before finishing.
                activity.finish()
            }
            // Errors close the wait dialog; only error code 603 is shown to the user, other codes
            // and non-Cytevia errors are silent.
            Resource.Status.ERROR -> {
                activity.dismissDialog()
                // A null error ends handling once the dialog is dismissed.
                response.error?.let { emittedThrowable ->
                    if (emittedThrowable is CyteviaExceptions) {
                        // The local code is logged before dispatch, so codes other than 603 still
                        // leave a trace in the debug log.
                        Timber.d("error => cyteviaErrorCode => ${emittedThrowable.getLocalErrorCode()}")
                        emittedThrowable.getLocalErrorCode().run {
                            when (this) {
                                // error code 603 is reported on the coupon field
                                603 -> {
                                    // The anchor view is looked up in the activity's current
                                    // layout each time an error is handled.
                                    val couponLin = activity.findViewById<LinearLayout>(R.id.couponLin)
                                    activity.showErrorSnackbar(
                                        couponLin,
                                        activity.getCyteviaErrorMessage(
                                            emittedThrowable
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
