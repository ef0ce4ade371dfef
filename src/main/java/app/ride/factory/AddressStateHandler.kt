/*
 * Updates the next-destination screen's search bar, pin spinner, pin image and selectable flag
 * from each reverse-geocoding result for the map pin. Because it implements a one-argument
 * function over Resource<Address>, it can be passed as the callback for those results. LOADING
 * only logs. SUCCESS shows the address and allows selection. ERROR turns selection off and may
 * show a failure message. It keeps no state of its own; everything it changes lives on the
 * activity.
 */
package app.ride.factory

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.resource.ids.ViewIds
import app.data.common.Resource
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.ui.next_destination_map.SelectNextDestinationOnMapActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import kotlin.jvm.internal.Lambda
import timber.log.Timber

class AddressStateHandler(private val activity: SelectNextDestinationOnMapActivity) : Lambda<Unit>(1),
    Function1<Resource<Address>, Unit> {

    /**
     * SUCCESS must carry data: with null data the !! in the log line throws before any view is
     * changed.
     */
    override fun invoke(response: Resource<Address>) {
        when {
            response.status == Resource.Status.LOADING -> {
                Timber.d("subscribeOnAddressChanges => Loading....")
            }
            response.status == Resource.Status.SUCCESS -> {

                Timber.d("subscribeOnAddressChanges => Success ${response.data!!.address}")
                // The colour is reset to the normal text colour because an earlier ERROR may have
                // left it red.
                activity.findViewById<MaterialTextView>(ViewIds.searchBarNextDestinationMapActivityTV).setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.text_color
                    )
                )
                activity.findViewById<MaterialTextView>(ViewIds.searchBarNextDestinationMapActivityTV).text = response.data!!.address
                activity.findViewById<ProgressBar>(ViewIds.pinLoadingPbNextDestinationMap).visibility = View.GONE
                // The address is stored on the activity, selection is allowed and the pin is made
                // fully opaque. A later ERROR turns selection off but leaves the pin alpha as it
                // is.
                response.data?.let { address ->

                    activity.setLastAddress(address)

                    activity.addressSelectable = true

                    activity.findViewById<AppCompatImageView>(ViewIds.dropoffPinIvNextDestinationMapActivity).alpha = 1f
                }
            }
            // For every error type, this branch keeps the last stored address and clears only the
            // selectable flag and the spinner.
            response.status == Resource.Status.ERROR -> {
                Timber.e("subscribeOnAddressChanges => Error ${response.error!!.message}")
                if (response.error is CyteviaExceptions) {
                    // Code 1009 keeps the current text and colour; every other CyteviaExceptions
                    // shows the red failure message. Errors of other types change only the
                    // selectable state and the spinner.
                    if ((response.error as CyteviaExceptions).getCode() != 1009) {
                        activity.findViewById<MaterialTextView>(ViewIds.searchBarNextDestinationMapActivityTV).setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.red_700
                            )
                        )
                        activity.findViewById<MaterialTextView>(ViewIds.searchBarNextDestinationMapActivityTV).text =
                            activity.getString(R.string.failed_to_get_address)
                    }
                }
                activity.addressSelectable = false
                activity.findViewById<ProgressBar>(ViewIds.pinLoadingPbNextDestinationMap).visibility = View.GONE
            }
            else -> {
                // Reached for any status other than the three above; nothing on screen changes.
                Timber.d("Non of these cases happened")
            }
        }
    }
}
