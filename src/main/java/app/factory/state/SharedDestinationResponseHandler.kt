package app.factory.state

import androidx.drawerlayout.widget.DrawerLayout
import app.data.common.Resource
import app.resource.ids.ViewIds
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import timber.log.Timber

/**
 * Response callback for getting the shared destination address. If successful, stores the address
 * under the drop off key and sets it, with the given [coordinate], as the ride request's drop off.
 * On error, shows a message and clears the [MainActivity.geolocationCoordinate] member.
 *
 * @param activity the current [MainActivity]
 * @param coordinate the [Coordinate] of the shared destination, set on the new drop off address.
 */
class SharedDestinationResponseHandler(private val activity: MainActivity,
                                       private val coordinate: Coordinate): (Resource<Address>) -> Unit {

    /**
     * The success branch relies on data being present, and the !! in the log line throws before
     * any state changes if it is null.
     */
    override fun invoke(response: Resource<Address>) {
        when(response.status) {
            Resource.Status.LOADING -> Timber.d("getSharedDestinationAddress => Loading....")
            Resource.Status.SUCCESS -> {
                Timber.d("getSharedDestinationAddress => Success ${response.data!!.address}")
                // The same address text is stored under the drop off key and used to build the
                // drop off Address.
                activity.addressByKey[activity.dropOffAddressKey] = response.data.address
                // The coordinate is the one given to this handler, not one taken from the
                // response.
                activity.rideRequest.dropOff = Address(response.data.address).apply { this.coordinate = this@SharedDestinationResponseHandler.coordinate }
            }
            Resource.Status.ERROR ->  {
                Timber.e("getSharedDestinationAddress => Error ${response.error}")
                activity.showTopSnackbar(activity.findViewById<DrawerLayout>(ViewIds.drawerLayout), activity.getString(R.string.failed_to_get_shared_address))
                // Clearing the coordinate keeps a failed shared destination from being used later.
                activity.geolocationCoordinate = null
            }
            else -> Timber.d("getSharedDestinationAddress: Non of these cases happened")
        }
    }
}
