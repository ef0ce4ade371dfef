// Stand-in for the shrunk Google Maps OnMapReadyCallback (p.e.a.b.j.d).
package p.e.a.b.j

fun interface d {
    fun a(map: b)
}
