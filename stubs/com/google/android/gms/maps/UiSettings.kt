// Stand-in for Google Maps' UiSettings (play-services-maps).
package com.google.android.gms.maps

/**
 * Flags here are stored, changing nothing.
 */
class UiSettings internal constructor() {
    var isMyLocationButtonEnabled = true
    var isZoomControlsEnabled = false
    var isCompassEnabled = true
    var isIndoorLevelPickerEnabled = true
    var isScrollGesturesEnabled = true
    var isZoomGesturesEnabled = true
    var isTiltGesturesEnabled = true
    var isRotateGesturesEnabled = true
}
