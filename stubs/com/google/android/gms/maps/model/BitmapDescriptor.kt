// Stand-in for Google Maps' BitmapDescriptor (play-services-maps): the marker image, here the drawable resource it names.
package com.google.android.gms.maps.model

class BitmapDescriptor internal constructor(val resourceId: Int)
