package app.ride.factory

import cytevia.passenger.map.MapFragment
import com.tornevo.cytevia.passenger.ui.next_destination_map.SelectNextDestinationOnMapActivity
import p.e.a.b.j.b
import timber.log.Timber

class SelectNextDestinationMapListener(private val activity: SelectNextDestinationOnMapActivity) : MapFragment.MapListener {

    override fun onMapReady(googleMap: b) {
        activity.handleIntent()
        Timber.d("setupListeners => Next Destination Map Listener ")

        // The intent is handled first so its data is in place before the camera moves.
        activity.moveToCurrentLocation(false)

        // The activity must implement both camera listener interfaces, or these casts throw.
        activity.nextDestinationMapFragment.gMap.a(activity as b.b_2)

        activity.nextDestinationMapFragment.gMap.a(activity as b.c)
    }
}
