// Stand-in for Google Maps' Polyline (play-services-maps): a line kept on the map.
package com.google.android.gms.maps.model

class Polyline internal constructor(val points: List<LatLng>, val width: Float, val color: Int)
