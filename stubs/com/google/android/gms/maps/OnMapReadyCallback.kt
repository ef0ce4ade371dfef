// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps); the shrunk form is p.e.a.b.j.d.
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
