/*
 * Handles each result of creating a favorite location on the favorite map screen. LOADING is only
 * logged. SUCCESS hands the created location to the activity through finishWithFavoriteLocation.
 * ERROR can show a snackbar with the message that the activity builds for the exception.
 */
package app.favoritemap.ui

import android.widget.RelativeLayout
import app.data.common.Resource
import app.resource.ids.ViewIds
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class FavoriteLocationResultObserver(private val activity: FavoriteMapActivity) : (Resource<FavoriteLocation>) -> Unit {
  override fun invoke(result: Resource<FavoriteLocation>) {
    when (result.status) {
      Resource.Status.LOADING -> {
        Timber.d("subscribeToFavoriteMapViewModel => createFavoriteLocationResult => Loading")
      }
      Resource.Status.SUCCESS -> {
        Timber.d("subscribeToFavoriteMapViewModel => createFavoriteLocationResult => Success")
        Timber.d("subscribeToFavoriteMapViewModel => createFavoriteLocationResult => Success => data => ${result.data}")
        // SUCCESS must carry data, because a null here throws NullPointerException before the
        // activity is called.
        activity.finishWithFavoriteLocation(result.data!!)
      }
      Resource.Status.ERROR -> {
        Timber.e("subscribeToFavoriteMapViewModel => createFavoriteLocationResult => Error")
        // Only CyteviaExceptions errors show a snackbar. Other errors and a null error are logged
        // only.
        result.error?.let { err ->
          if (err is CyteviaExceptions) {
            // The snackbar is anchored to the search bar layout, which is found by id on the
            // activity.
            val layout = activity.findViewById<RelativeLayout>(ViewIds.SearchBarLayoutFavorite)
            val msg = activity.getCyteviaErrorMessage(err)
            activity.showErrorSnackbar(layout, msg)
          }
        }
      }
    }
  }
}
