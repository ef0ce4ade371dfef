/*
 * Applies one ride-list page result to the activity and its adapter. Loading shows the wait
 * dialog. Success dismisses it, stores the page as activity.rides and appends the page to the
 * adapter's list. Error dismisses the dialog too. Both success and error reset isLoadingMore, so
 * the adapter's last-row trigger can request the next page.
 */
package app.payment

import androidx.recyclerview.widget.RecyclerView
import app.data.common.Resource
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.ui.ride_history.RideHistoryActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

//******* handle rides List api result
class RidesListResultHandler(private val activity: RideHistoryActivity) :
    (Resource<List<Ride>?>) -> Unit {

    override fun invoke(result: Resource<List<Ride>?>) {

        when (result.status) {
            Resource.Status.LOADING -> {
                activity.showWaitDialog()
                Timber.d(" subscribeToRidesListApi => Loading....")
            }
            Resource.Status.SUCCESS -> {
                activity.dismissDialog()

                Timber.d("subscribeToRidesListApi => Success And Rides List size is =>  ${result.data?.size}")

                //******** save list in array list to show it in rv
                activity.rides = ArrayList(result.data!!)

                // *****show list in rv
                val adapter = activity.rideHistoryAdapter
                val list = activity.rides
                Timber.d("addAll")
                Timber.d("addAll => ridesList Size => ${list.size}")
                //***** Add new data to all data
                if (list.size > 0) {
                    Timber.d("addAll => if ride List info is bigger than 0")
                    adapter.ridesList.addAll(list)
                    adapter.notifyDataSetChanged()
                } else {
                    Timber.d("addAll => else ")
                    adapter.setMoreDataAvailable(false)
                }
                //********** When the data is smaller than a page...
                // *****we have no more data
                if (list.size < 10) {
                    Timber.d("if ridesList smaller than 10 ")
                    adapter.setMoreDataAvailable(false)
                }

                adapter.isLoadingMore = false
            }
            Resource.Status.ERROR -> {
                activity.dismissDialog()
                // Only CyteviaExceptions get a user-facing snackbar; any other error is only
                // logged.
                when (result.error) {
                    is CyteviaExceptions -> {
                        val view = activity.findViewById<RecyclerView>(R.id.rideHistoryRv)
                        activity.showErrorSnackbar(view, activity.getCyteviaErrorMessage(result.error))
                    }
                }

                Timber.e("subscribeToRidesListApi => Error => ${result.error}")
                // Without this reset, a failed page would leave the adapter waiting forever and it
                // would never request again.
                activity.rideHistoryAdapter.isLoadingMore = false


            }
        }
    }
}
