/*
 * Animates the next-destination map to a favourite location when its list item is tapped. It
 * reaches the map fragment through the state handler's activity.
 */
package app.ride.factory

import com.google.android.gms.maps.model.LatLng
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import app.ui.route.ItemClickListener

class FavoriteLocationClickListener(private val favoriteHandler: FavoriteLocationsStateHandler) : ItemClickListener<FavoriteLocation> {

    override fun onItemClicked(item: FavoriteLocation, position: Int) {

        val favoriteLocation = item  as FavoriteLocation

        val fragment = favoriteHandler.activity.nextDestinationMapFragment
        // A favourite without coordinates throws here; the position argument is not used.
        fragment.moveToSelectedLocation(LatLng(favoriteLocation.coordinate!!.latitude,favoriteLocation.coordinate!!.longitude))

    }

}
