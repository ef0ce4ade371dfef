package app.factory.state

import cytevia.passenger.map.MapFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.tornevo.cytevia.passenger.ui.main.MainActivity

/**
 * [MapFragment.MapListener] that registers the [GoogleMap] listeners once the map is ready.
 */
class MapReadyCallback(private val activity: MainActivity) : MapFragment.MapListener {

    /**
     * Returning true marks every marker click as handled.
     */
    object AcceptAllMarkerFilter : GoogleMap.OnMarkerClickListener {
        override fun onMarkerClick(marker: Marker): Boolean {
            // Consuming the click skips the default marker behaviour, such as the info window.
            return true
        }
    }

    /**
     * The map listeners are registered through activity.mainMapFragment.googleMap, not the
     * googleMap argument.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        activity.showBottomNavigationBar(false)
        activity.mainMapFragment.googleMap.apply {
            setOnCameraIdleListener(activity)
            setOnCameraMoveStartedListener(activity)
            setOnMarkerClickListener(AcceptAllMarkerFilter)
        }
        // Input intents are handled only after the map listeners are in place.
        activity.handleInputIntents()
    }
}
