// Stand-in for Google Maps' Marker (play-services-maps); a() and b() are the shrunk getPosition() and remove().
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Marker internal constructor(
    private val map: GoogleMap,
    val position: LatLng,
    val icon: BitmapDescriptor?,
    val anchorU: Float,
    val anchorV: Float
) {
    fun a(): LatLng = position

    /** Takes the marker off its map; removing it twice does nothing. */
    fun remove() {
        map.shownMarkers.remove(this)
    }

    fun b() = remove()
}
