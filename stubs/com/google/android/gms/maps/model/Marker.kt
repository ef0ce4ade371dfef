// Stand-in for Google Maps' Marker (play-services-maps).
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Marker internal constructor(
    private val map: GoogleMap,
    val position: LatLng,
    val icon: BitmapDescriptor?,
    val anchorU: Float,
    val anchorV: Float
) {
    /** Takes the marker off its map; removing it twice does nothing. */
    fun remove() {
        map.shownMarkers.remove(this)
    }
}
