/*
 * Reacts to the ongoing-request result for OngoingRequestActivity. On success it stores the
 * returned request id in the activity's intent, sets result code 2100 with that intent and
 * finishes the activity; errors and loading are only logged.
 */
package app.ride.events

import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.OngoingRequests
import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity
import timber.log.Timber

class AcceptedRequestsObserver(
    private val activity: OngoingRequestActivity
): Function1<Resource<Any?>, Unit>{
    override fun invoke(result: Resource<Any?>) {
        result.run {
            when(status){
                Resource.Status.SUCCESS -> {
                    Timber.d("subscribeToOngoingRequests => Success => data => $data")

                    // A SUCCESS must carry a non-null OngoingRequests with a non-null requestId,
                    // otherwise the !! throws a NullPointerException.
                    activity.intent.putExtra("requestId", (data as OngoingRequests?)?.requestId!!)

                    // result code returned to the caller together with the request id
                    activity.setResult(2100, activity.intent)
                    activity.finish()
                }
                Resource.Status.ERROR -> {
                    Timber.e("subscribeToOngoingRequests  => Error ")
                }
                Resource.Status.LOADING -> {
                    Timber.d("subscribeToOngoingRequests => Loading")
                }
            }
        }
    }
}
