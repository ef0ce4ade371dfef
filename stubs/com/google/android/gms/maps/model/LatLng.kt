// Stand-in for Google Maps' LatLng (play-services-maps): a point in degrees; e/f are the shrunk names of latitude/longitude.
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double) {

    val e: Double get() = latitude

    val f: Double get() = longitude
}
