// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps).
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.ln
import kotlin.math.min

object CameraUpdateFactory {

    @JvmStatic
    fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdate = CameraUpdate { cameraPosition }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng?, zoom: Float): CameraUpdate {
        val target = latLng ?: throw NullPointerException("latLng must not be null")
        return CameraUpdate { map -> map.cameraPosition.copy(target = target, zoom = zoom) }
    }

    /**
     * The highest zoom at which the bounds fit the map's padded area less [padding] pixels on
     * each side, centred on the bounds, with tilt and bearing reset.
     */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate = CameraUpdate { map ->
        val projection = map.projection
        val west = Mercator.x(bounds.southwest.longitude)
        val east = Mercator.x(bounds.northeast.longitude)
        val north = Mercator.y(bounds.northeast.latitude)
        val south = Mercator.y(bounds.southwest.latitude)
        // Width and height are kept at 1 or more, so an unmeasured map still gets a zoom clamped
        // to 2–21. The real factory throws for a map of size 0.
        val width = (projection.areaWidth() - 2 * padding).coerceAtLeast(1)
        val height = (projection.areaHeight() - 2 * padding).coerceAtLeast(1)
        val scale = min(width / ((east - west) * projection.worldSizeAtZoom0()), height / ((south - north) * projection.worldSizeAtZoom0()))
        val zoom = (ln(scale) / ln(2.0)).toFloat().coerceIn(GoogleMap.MIN_ZOOM, GoogleMap.MAX_ZOOM)
        val target = LatLng(Mercator.latitude((north + south) / 2), Mercator.longitude((west + east) / 2))
        CameraPosition(target, zoom, 0f, 0f)
    }
}
