// Stand-in for Google Maps' CameraUpdate (play-services-maps): works out the camera it leads to on a given map.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

class CameraUpdate internal constructor(internal val cameraOn: (GoogleMap) -> CameraPosition)
