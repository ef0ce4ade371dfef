/*
 * Handles the pending-requests result for OngoingRequestActivity. A success with data marks the
 * quotation as loading, disables the request button, applies the activity's pending-state handling
 * and adds the pending destinations. A success without data, errors and loading are only logged.
 */
package app.ride.events

import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.OngoingResponse
import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity
import timber.log.Timber

class PendingRequestsObserver(
    private val activity: OngoingRequestActivity
): Function1<Resource<Any?>, Unit>{
    override fun invoke(result: Resource<Any?>) {
        result.run {
            when(status){
                Resource.Status.SUCCESS -> {
                    Timber.d("subscribeToPendingOngoingRequests => Success => ${result.data}")

                    // Only non-null data changes the screen. The cast below expects an
                    // OngoingResponse and throws ClassCastException for any other type.
                    if(data != null){
                        activity.isQuotationLoading = true
                        activity.disableRequestButton()

                        activity.isDisabledWhenPending()
                        activity.addPendingDestinations(
                            result.data!! as OngoingResponse
                        )

                    }
                }
                Resource.Status.ERROR -> {
                    Timber.e("subscribeToPendingOngoingRequests => Error")
                }
                Resource.Status.LOADING -> {
                    Timber.d("subscribeToPendingOngoingRequests => Loading")
                }
            }
        }
    }
}
