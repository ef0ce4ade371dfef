/*
 * Removes a destination from the ride options activity's list when its remove icon is tapped, then
 * refreshes the adapter and the activity's ride request. When only one destination remains, the
 * request becomes `RideType.SINGLE` with no extra destinations.
 */
package app.ride

import app.ui.route.ItemClickListener
import com.tornevo.cytevia.passenger.data.model.NextDestination
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.ui.ride_options.RideOptionsActivity

class DestinationRemovedListener(private val activity: RideOptionsActivity) : ItemClickListener<NextDestination> {
    override fun onItemClicked(item: NextDestination, position: Int) {
        activity.nextDestinations.remove(item)
        activity.nextDestinationAdapter.setDestinations(activity.nextDestinations)
        activity.nextDestinationAdapter.notifyItemRemoved(position)

        // For example, removing one of two destinations leaves size 1. `rideRequest!!` throws if
        // the activity holds no request at that point.
        if (activity.nextDestinations.size == 1) {
            activity.rideRequest!!.rideType = RideType.SINGLE
            activity.rideRequest!!.extraDestinations = ArrayList()
        }

        activity.refreshRideRequest()
    }

}
