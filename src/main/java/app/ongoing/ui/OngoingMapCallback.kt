/*
 * Sets up the ongoing-ride screen once the map is ready. It positions the camera, starts location
 * updates, registers the activity as the camera listener and registers a marker-click handler.
 * Then it shows the ride info and subscribes to driver location from both the service and the API.
 */
package app.ongoing.ui

import cytevia.passenger.map.MapFragment
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

internal class OngoingMapCallback(private val activity: OngoingActivity) : MapFragment.MapListener {
    override fun onMapReady(googleMap: GoogleMap) {
        activity.moveCameraToCurrentLocation(false)
        activity.ongoingMapFragment.initLocationUpdates()
        // Both casts require OngoingActivity to implement these GoogleMap listener interfaces. If
        // it does not, a ClassCastException is thrown here.
        activity.ongoingMapFragment.gMap.setOnCameraMoveStartedListener(activity as GoogleMap.OnCameraMoveStartedListener)
        activity.ongoingMapFragment.gMap.setOnCameraIdleListener(activity as GoogleMap.OnCameraIdleListener)
        activity.ongoingMapFragment.gMap.setOnMarkerClickListener(AcceptAllFilter)
        activity.showRideInfo()
        activity.subscribeToDriverLocationFromOngoingService()
        activity.subscribeToDriverLocationFromApi()
    }

    /**
     * Returning true marks each marker click as consumed, so the map's default reaction to a
     * marker click does not run.
     */
    private object AcceptAllFilter : GoogleMap.OnMarkerClickListener {
        override fun onMarkerClick(marker: Marker): Boolean {
            return true
        }
    }
}
