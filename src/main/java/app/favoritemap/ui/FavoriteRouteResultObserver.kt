/*
 * Handles the result of saving a favourite route on the map screen. A loading result is only
 * logged. A success result ends the activity and returns the saved route. An error result shows a
 * snackbar when the error is a CyteviaExceptions. The observer is a plain function from Resource
 * to Unit and holds the activity it acts on.
 */
package app.favoritemap.ui

import android.widget.RelativeLayout
import app.data.common.Resource
import app.resource.ids.ViewIds
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class FavoriteRouteResultObserver(private val activity: FavoriteMapActivity) : (Resource<FavoriteRoute>) -> Unit {
  override fun invoke(result: Resource<FavoriteRoute>) {
    when (result.status) {
      // A loading result changes nothing on screen.
      Resource.Status.LOADING -> {
        Timber.d("subscribeToFavoriteMapViewModel => Loading")
      }
      Resource.Status.SUCCESS -> {
        Timber.d("subscribeToFavoriteMapViewModel => Success")
        Timber.d("subscribeToFavoriteMapViewModel => Success => create favorite route result =>  " + result.data.toString())
        // The !! operator throws if a success result arrives with null data.
        activity.finishWithFavoriteRoute(result.data!!)
      }
      // An error that is null, or of any type other than CyteviaExceptions, is only logged.
      Resource.Status.ERROR -> {
        Timber.e("subscribeToFavoriteMapViewModel => Error => " + result.error)
        // A snackbar appears only for CyteviaExceptions errors, anchored to the search bar layout.
        result.error?.let { err ->
          if (err is CyteviaExceptions) {
            val layout = activity.findViewById<RelativeLayout>(ViewIds.SearchBarLayoutFavorite)
            val msg = activity.getCyteviaErrorMessage(err)
            activity.showErrorSnackbar(layout, msg)
          }
        }
      }
    }
  }
}
