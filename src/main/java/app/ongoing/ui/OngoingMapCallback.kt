package app.ongoing.ui

import cytevia.passenger.map.MapFragment
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.google.android.gms.maps.model.Marker
import p.e.a.b.j.b

internal class OngoingMapCallback(private val activity: OngoingActivity) : MapFragment.MapListener {
    override fun onMapReady(googleMap: b) {
        activity.moveCameraToCurrentLocation(false)
        activity.ongoingMapFragment.initLocationUpdates()
        // The activity itself must implement both map listener interfaces; these casts throw
        // otherwise.
        activity.ongoingMapFragment.gMap.a(activity as b.c)
        activity.ongoingMapFragment.gMap.a(activity as b.b_2)
        // This filter returns true for every marker.
        activity.ongoingMapFragment.gMap.a(AcceptAllFilter)
        activity.showRideInfo()
        // Driver location comes from both the service and the API.
        activity.subscribeToDriverLocationFromOngoingService()
        activity.subscribeToDriverLocationFromApi()
    }

    private object AcceptAllFilter : b.d {
        override fun a(marker: Marker?): Boolean {
            return true
        }
    }
}
