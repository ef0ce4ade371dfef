// Stand-in for the shrunk Google Maps OnMapReadyCallback (p.e.a.b.j.d).
package p.e.a.b.j

import com.google.android.gms.maps.GoogleMap

fun interface d {
    fun a(map: GoogleMap)
}
