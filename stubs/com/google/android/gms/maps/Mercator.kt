// Part of the Google Maps stand-in (play-services-maps): the Web Mercator sums behind the camera and the projection.
package com.google.android.gms.maps

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.sin

/** Positions on the world square of side 1 (x east from 180°W, y south from the top edge). */
internal object Mercator {
    fun x(longitude: Double) = (longitude + 180.0) / 360.0

    fun y(latitude: Double): Double {
        val s = sin(latitude.coerceIn(-85.05112878, 85.05112878) * PI / 180.0)
        return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
    }

    fun longitude(x: Double) = x * 360.0 - 180.0

    fun latitude(y: Double) = (2 * atan(exp((0.5 - y) * 2 * PI)) - PI / 2) * 180.0 / PI
}
