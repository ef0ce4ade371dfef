/*
 * Sets up an inherited map only while an activity is attached. It hides the my-location button and
 * layer when d.c returns true for the activity, then starts location updates.
 */
package com.tornevo.cytevia.passenger.ui.map_fragment

import cytevia.passenger.map.MapFragment
import p.e.a.c.e0.d

/**
 * A simple [Fragment] subclass.
 */
class NextDestinationMapFragment : MapFragment() {


    override fun setupMapUi() {
        if( activity == null) return
        disableMapControlsOnPhone()
        initLocationUpdates()
    }

    fun disableMapControlsOnPhone() {
        if (d.c(activity!!)) {
            getMap().uiSettings.isMyLocationButtonEnabled = false
            getMap().isMyLocationEnabled = false
        }
    }



}
