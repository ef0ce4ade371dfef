// Stand-in for Google Maps' MapView (play-services-maps): an empty FrameLayout whose lifecycle members the program forwards to.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Unlike the real view, this one draws no map, and onCreate, onPause, onResume and onLowMemory do
 * nothing.
 */
class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val map = GoogleMap(this)

    /** There is no saved map state to restore. */
    fun onCreate(savedInstanceState: Bundle?) {}

    /** The map is handed over on the main looper, as the real one is. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { if (!map.destroyed) callback.onMapReady(map) }
    }

    fun onPause() {}

    fun onLowMemory() {}

    fun onResume() {}

    /** The map calls no listener afterwards. */
    fun onDestroy() {
        map.destroyed = true
    }
}
