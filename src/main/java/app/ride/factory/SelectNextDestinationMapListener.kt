/*
 * Runs once the map is ready. It lets the activity handle its intent and moves the camera to the
 * current location. It then registers the activity as the map's camera-idle and
 * camera-move-started listener, so the activity must implement both interfaces or the casts throw.
 */
package app.ride.factory

import cytevia.passenger.map.MapFragment
import com.tornevo.cytevia.passenger.ui.next_destination_map.SelectNextDestinationOnMapActivity
import timber.log.Timber
import com.google.android.gms.maps.GoogleMap

class SelectNextDestinationMapListener(private val activity: SelectNextDestinationOnMapActivity) : MapFragment.MapListener {

    override fun onMapReady(googleMap: GoogleMap) {
        activity.handleIntent()
        Timber.d("setupListeners => Next Destination Map Listener ")

        activity.moveToCurrentLocation(false)

        activity.nextDestinationMapFragment.gMap.setOnCameraIdleListener(activity as GoogleMap.OnCameraIdleListener)

        activity.nextDestinationMapFragment.gMap.setOnCameraMoveStartedListener(activity as GoogleMap.OnCameraMoveStartedListener)
    }
}
