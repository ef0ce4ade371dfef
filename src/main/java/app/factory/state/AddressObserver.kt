/*
 * Reacts to each address lookup result delivered as a Resource and updates the main screen's
 * search result text, pin loading spinner and pickup and dropoff pins to match. It is a plain
 * function object, so it can be passed wherever a (Resource<Address?>) -> Unit callback is
 * expected, and every call reads the current state of the activity it was given. Success and error
 * changes are applied only while no ride is active, so an ongoing ride keeps its own display and
 * those results are only logged. A success stores the address on the activity and marks the map
 * ready, and an error marks it not ready.
 */
package app.factory.state

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.resource.ids.ViewIds
import app.data.common.Resource
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class AddressObserver(
    val activity: MainActivity
) : (Resource<Address?>) -> Unit {

    /**
     * Dispatches on status alone. LOADING only logs and changes no view.
     */
    override fun invoke(addressResource: Resource<Address?>) {
        when {
            addressResource.status == Resource.Status.LOADING -> {
                Timber.d("subscribeToGetAddressChanges => Loading....")
            }
            addressResource.status == Resource.Status.SUCCESS -> {
                // SUCCESS is expected to carry non-null data. With null data the !! throws here,
                // before any view is touched.
                Timber.d("subscribeToGetAddressChanges => Success ${addressResource.data!!.address}")

                if (!activity.isRideActive()) {
                    // Resets the colour before setting the text, because an earlier error may have
                    // turned this text red.
                    activity
                        .findViewById<MaterialTextView>(ViewIds.searchResultTv)
                        .apply { setTextColor(ContextCompat.getColor(activity, R.color.text_color)) }

                    activity
                        .findViewById<MaterialTextView>(ViewIds.searchResultTv)
                        .apply { text = addressResource.data!!.address }

                    // Hides the pin spinner on every success outside a ride.
                    activity
                        .findViewById<ProgressBar>(ViewIds.pinLoadingPb)
                        .visibility = View.GONE

                    // The data was already dereferenced with !! above, so this block runs on every
                    // SUCCESS that gets this far.
                    addressResource.data?.also {
                        // Saves the resolved address on the activity and flags the map as ready.
                        activity.setSelectedAddress(it)
                        MainActivity.setMapReady(activity, true)

                        // Makes both pins fully opaque again.
                        activity
                            .findViewById<AppCompatImageView>(ViewIds.pickupPinIv)
                            .alpha = 1.0f

                        activity
                            .findViewById<AppCompatImageView>(ViewIds.dropoffPinIv)
                            .alpha = 1.0f
                    }
                }

            }
            addressResource.status == Resource.Status.ERROR -> {
                Timber.e("subscribeToGetAddressChanges => Error ${addressResource.error}")
                // Uses the same ride check as the success branch, so an error during a ride only
                // produces the log line above.
                if (!activity.isRideActive()) {

                    addressResource.error.let {

                        when (it) {
                            is CyteviaExceptions -> {
                                // Code 1009 leaves the existing text untouched; every other
                                // CyteviaExceptions code shows the red failure message.
                                // Non-CyteviaExceptions errors change no text.
                                if (it.getCode() != 1009) {
                                    activity
                                        .findViewById<MaterialTextView>(ViewIds.searchResultTv)
                                        .apply {
                                            setTextColor(
                                                ContextCompat.getColor(
                                                    activity,
                                                    R.color.red_700
                                                )
                                            )
                                        }

                                    activity
                                        .findViewById<MaterialTextView>(ViewIds.searchResultTv)
                                        .apply {
                                            text =
                                                activity.getString(R.string.failed_to_get_address)
                                        }
                                }
                            }
                        }
                    }

                    // Runs for every error outside a ride, whatever its type or code. For example,
                    // code 1009 keeps the old text but still marks the map not ready and hides the
                    // spinner.
                    MainActivity.setMapReady(activity, false)

                    activity
                        .findViewById<ProgressBar>(ViewIds.pinLoadingPb)
                        .visibility = View.GONE

                }
            }
            else -> {
                // Reached for any status other than the three handled above.
                Timber.d("Non of these cases happened")
            }
        }
    }

}
