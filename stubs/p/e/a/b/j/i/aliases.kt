// Stand-in for the shrunk Google Maps model names: p.e.a.b.j.i.a BitmapDescriptor, d Marker, e MarkerOptions.
package p.e.a.b.j.i

typealias a = com.google.android.gms.maps.model.BitmapDescriptor
typealias d = com.google.android.gms.maps.model.Marker
typealias e = com.google.android.gms.maps.model.MarkerOptions
