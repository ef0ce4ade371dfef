// Stand-in for Google Maps' MarkerOptions (play-services-maps), with the shrunk field names the program sets: e position, h icon, i/j anchor.
package com.google.android.gms.maps.model

class MarkerOptions {
    @JvmField var e: LatLng? = null
    @JvmField var h: BitmapDescriptor? = null
    @JvmField var i: Float = 0.5f
    @JvmField var j: Float = 1f
}
