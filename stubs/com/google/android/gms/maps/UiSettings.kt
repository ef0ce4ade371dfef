// Stand-in for Google Maps' UiSettings (play-services-maps); a/b/c are the shrunk setMyLocationButtonEnabled, setScrollGesturesEnabled, setZoomGesturesEnabled.
package com.google.android.gms.maps

class UiSettings internal constructor() {
    var isMyLocationButtonEnabled = true
    var isZoomControlsEnabled = false
    var isCompassEnabled = true
    var isIndoorLevelPickerEnabled = true
    var isScrollGesturesEnabled = true
    var isZoomGesturesEnabled = true
    var isTiltGesturesEnabled = true
    var isRotateGesturesEnabled = true

    fun a(enabled: Boolean) {
        isMyLocationButtonEnabled = enabled
    }

    fun b(enabled: Boolean) {
        isScrollGesturesEnabled = enabled
    }

    fun c(enabled: Boolean) {
        isZoomGesturesEnabled = enabled
    }
}
