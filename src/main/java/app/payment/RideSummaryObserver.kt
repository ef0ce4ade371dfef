/*
 * Handles the summary call's result for the ride history screen. getContentIfNotHandled gives each
 * event's content once, so a redelivered event does nothing. Loading is only logged. Success
 * writes totalRidesCount into totalRidesCountTv; a null count appears as the text "null". An error
 * of type CyteviaExceptions shows a top snackbar anchored on the ride list with the activity's
 * error message. Any other error is only logged.
 */
package app.payment

import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.data.common.Resource
import app.util.Event
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Summary
import com.tornevo.cytevia.passenger.ui.ride_history.RideHistoryActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

//******** handle ride summary api result
class RideSummaryObserver(val activity: RideHistoryActivity) : Observer<Event<Resource<Summary?>>> {

    override fun onChanged(resourceEvent: Event<Resource<Summary?>>) {
        resourceEvent.getContentIfNotHandled()?.let { summaryResource ->
            when (summaryResource.status) {
                Resource.Status.LOADING -> {
                    Timber.d("Loading....")
                }
                Resource.Status.SUCCESS -> {
                    Timber.d("Success And Total Rides Count is = ${summaryResource.data?.totalRidesCount}")
                    val view = activity.findViewById<TextView>(R.id.totalRidesCountTv)
                    view.setText(summaryResource.data?.totalRidesCount.toString())
                }
                Resource.Status.ERROR -> {
                    Timber.e("Error ${summaryResource.error}")
                    when (summaryResource.error) {
                        is CyteviaExceptions -> {
                            val view = activity.findViewById<RecyclerView>(R.id.rideHistoryRv)
                            activity.showTopSnackbar(view, activity.getCyteviaErrorMessage(summaryResource.error))
                        }
                    }


                }
            }
        }
    }
}
