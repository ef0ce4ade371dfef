// Stand-in for Google Maps' Projection (play-services-maps).
package com.google.android.gms.maps

import android.graphics.Point
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Web Mercator at the camera of the moment: the camera target sits at the centre of the map's
 * padded area, and the world is 256 dp wide at zoom 0. A map view not laid out yet counts as
 * filling the screen.
 */
class Projection internal constructor(
    private val view: View,
    private val camera: CameraPosition,
    private val padding: IntArray
) {
    private val metrics get() = view.resources.displayMetrics

    internal fun areaWidth() = (if (view.width > 0) view.width else metrics.widthPixels) - padding[0] - padding[2]

    internal fun areaHeight() = (if (view.height > 0) view.height else metrics.heightPixels) - padding[1] - padding[3]

    internal fun worldSizeAtZoom0() = 256.0 * metrics.density

    /** Screen pixel of [point]; a null point throws NullPointerException. */
    fun toScreenLocation(point: LatLng?): Point {
        // Ignores the camera's tilt and bearing, so it matches the real projection only for a
        // flat, north-up camera.
        val worldSize = worldSizeAtZoom0() * 2.0.pow(camera.zoom.toDouble())
        val dx = (Mercator.x(point!!.longitude) - Mercator.x(camera.target.longitude)) * worldSize
        val dy = (Mercator.y(point.latitude) - Mercator.y(camera.target.latitude)) * worldSize
        return Point(
            (padding[0] + areaWidth() / 2.0 + dx).roundToInt(),
            (padding[1] + areaHeight() / 2.0 + dy).roundToInt()
        )
    }
}
