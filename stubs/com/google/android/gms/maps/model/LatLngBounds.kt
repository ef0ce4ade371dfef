// Stand-in for Google Maps' LatLngBounds (play-services-maps) with its Builder.
package com.google.android.gms.maps.model

class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng) {

    class Builder {
        private val points = ArrayList<LatLng>()

        fun include(point: LatLng): Builder {
            points.add(point)
            return this
        }

        /** Throws IllegalStateException when no point was included, as the real builder does. */
        fun build(): LatLngBounds {
            check(points.isNotEmpty()) { "no included points" }
            // Plain min/max longitudes never cross 180°, unlike the real builder's bounds.
            return LatLngBounds(
                LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
                LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude })
            )
        }
    }
}
