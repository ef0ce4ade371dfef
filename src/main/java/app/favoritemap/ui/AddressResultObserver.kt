/*
 * Applies each reverse-geocoding result to the favorite map screen, as a function object that the
 * activity can pass wherever a (Resource<Address>) -> Unit is expected. LOADING turns marker
 * clicks off. SUCCESS hides the pin progress bar, turns marker clicks back on, stores the address
 * on the activity and shows it in the search bar with both pins fully opaque. ERROR hides the
 * progress bar and leaves marker clicks off. All views are found by id on the activity, so its
 * layout must hold them when a result arrives.
 */
package app.favoritemap.ui

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.data.common.Resource
import app.resource.ids.ViewIds
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class AddressResultObserver(private val activity: FavoriteMapActivity) :
  (Resource<Address>) -> Unit {
  override fun invoke(result: Resource<Address>) {
    when (result.status) {
      Resource.Status.LOADING -> {
        Timber.d("subscribeToFavoriteMapViewModel => Loading ")
        activity.disableMarkersOnClick()
      }
      Resource.Status.SUCCESS -> {
        Timber.d("subscribeToFavoriteMapViewModel => Success")

        // A SUCCESS with null data changes nothing, so the progress bar and marker clicks stay as
        // the LOADING step left them.
        result.data?.let { address ->
          activity.findViewById<ProgressBar>(ViewIds.pinLoadingPbFavoriteMap).visibility = View.GONE
          activity.enableMarkersOnClick()
          activity.setLastAddress(address)
          activity.findViewById<MaterialTextView>(ViewIds.searchBarFavoriteMapActivityTV).text =
            address.address
          // Alpha 1F makes each pin fully opaque, whatever alpha it had before.
          activity.findViewById<AppCompatImageView>(ViewIds.pickupPinIvFavoriteMapActivity).alpha =
            1F
          activity.findViewById<AppCompatImageView>(ViewIds.dropoffPinIvFavoriteMapActivity).alpha =
            1F
        }
      }
      Resource.Status.ERROR -> {
        Timber.e("subscribeToFavoriteMapViewModel => Error")
        val error = result.error
        // Code 1009 and exceptions that are not CyteviaExceptions leave the search bar text
        // unchanged. Every other CyteviaExceptions code shows the failure text in red.
        if (error is CyteviaExceptions && error.getCode() != 1009) {
          activity.findViewById<MaterialTextView>(ViewIds.searchBarFavoriteMapActivityTV)
            .setTextColor(
              ContextCompat.getColor(activity, R.color.red_700)
            )
          activity.findViewById<MaterialTextView>(ViewIds.searchBarFavoriteMapActivityTV).text =
            activity.getString(R.string.failed_to_get_address)
        }
        // This runs for every error, including code 1009 and errors of other types, so the
        // progress bar is hidden after any failure.
        activity.findViewById<ProgressBar>(ViewIds.pinLoadingPbFavoriteMap).visibility = View.GONE
        activity.disableMarkersOnClick()
      }
    }
  }
}
