/*
 * Shows the user's favourite locations in a list on the next-destination screen when loading them
 * succeeds. It works as a one-argument function over Resource<List<FavoriteLocation>>. LOADING and
 * ERROR only log. SUCCESS either hides the list or fills it with an adapter whose clicks go to a
 * FavoriteLocationClickListener built from this handler. That listener reads the activity through
 * this handler, which is why the activity is a public property.
 */
package app.ride.factory

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ViewIds
import app.data.common.Resource
import app.ui.main.favorite.FavoriteLocationAdapter
import app.util.dpToPx
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.ui.next_destination_map.SelectNextDestinationOnMapActivity
import kotlin.jvm.internal.Lambda
import timber.log.Timber

class FavoriteLocationsStateHandler(val activity: SelectNextDestinationOnMapActivity) : Lambda<Unit>(1),
    Function1<Resource<List<FavoriteLocation>>, Unit> {

    override fun invoke(response: Resource<List<FavoriteLocation>>) {

        when {
            response.status == Resource.Status.LOADING -> {
                Timber.d("subscribeToFavoriteLocations => Loading....")
            }
            response.status == Resource.Status.SUCCESS -> {

                // The data is read here before the null check below, so this log line reads the
                // size null-safely.
                Timber.d("subscribeToFavoriteLocations => Success ${response.data?.size}")

                // Null and empty lists are handled alike: the list is hidden, no adapter is set
                // and the current-location button is not moved.
                if(response.data == null || response.data!!.isEmpty()){

                    activity.findViewById<RecyclerView>(ViewIds.favoriteLocationInSelectNextDestinationRv).visibility = View.GONE

                } else {

                    activity.findViewById<RecyclerView>(ViewIds.favoriteLocationInSelectNextDestinationRv).visibility = View.VISIBLE

                    // A new adapter is built on every non-empty result and replaces any earlier
                    // one.
                    activity.findViewById<RecyclerView>(ViewIds.favoriteLocationInSelectNextDestinationRv)
                        .adapter = FavoriteLocationAdapter(response.data!!, FavoriteLocationClickListener(this), null)

                    // Lifts the current-location button by 100 dp, converted to whole pixels, over
                    // 400 ms. The translation is absolute, so repeated results do not move it
                    // further.
                    activity.findViewById<AppCompatImageView>(ViewIds.currentLocationNextDestinationMapIv).animate().translationY(-(activity.dpToPx(100f).toInt()).toFloat()).setDuration(400)

                }
            }
            response.status == Resource.Status.ERROR -> {
                Timber.e("subscribeToFavoriteLocations => Error ${response.error}")

            }
        }
    }
}
