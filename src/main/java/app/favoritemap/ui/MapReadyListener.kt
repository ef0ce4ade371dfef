/*
 * Once the map is ready, moves the camera to the current location and makes the activity the
 * camera idle and move-started listener.
 */
package app.favoritemap.ui

import cytevia.passenger.map.MapFragment
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity
import timber.log.Timber
import com.google.android.gms.maps.GoogleMap

class MapReadyListener(private val activity: FavoriteMapActivity) : MapFragment.MapListener {
  override fun onMapReady(googleMap: GoogleMap) {
    Timber.d("onCreate => Favorite Map Listener ")

    activity.moveCameraToCurrentLocation(false)
    // These casts throw ClassCastException unless the activity implements both camera listener
    // interfaces.
    activity.favoriteMapFragment.gMap.setOnCameraIdleListener(activity as GoogleMap.OnCameraIdleListener)
    activity.favoriteMapFragment.gMap.setOnCameraMoveStartedListener(activity as GoogleMap.OnCameraMoveStartedListener)
  }
}
