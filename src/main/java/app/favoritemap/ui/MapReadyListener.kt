package app.favoritemap.ui

import cytevia.passenger.map.MapFragment
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity
import timber.log.Timber

class MapReadyListener(private val activity: FavoriteMapActivity) : MapFragment.MapListener {
  override fun onMapReady(googleMap: p.e.a.b.j.b) {
    Timber.d("onCreate => Favorite Map Listener ")

    // The camera is moved first, and then the activity is registered for both map callbacks.
    activity.moveCameraToCurrentLocation(false)
    // These casts require FavoriteMapActivity to implement both listener interfaces; otherwise
    // they throw ClassCastException.
    activity.favoriteMapFragment.gMap.a(activity as p.e.a.b.j.b.b_2)
    activity.favoriteMapFragment.gMap.a(activity as p.e.a.b.j.b.c)
  }
}
