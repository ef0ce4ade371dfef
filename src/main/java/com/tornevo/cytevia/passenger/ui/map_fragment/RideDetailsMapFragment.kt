/*
 * Shows a ride's route on a map that cannot be moved or tapped. setupMapUi turns off the map's
 * buttons, gestures and marker taps. showRoute places the markers, fits the camera around them and
 * draws the connecting line. Both methods act on the map returned by the inherited getMap.
 */
package com.tornevo.cytevia.passenger.ui.map_fragment

import androidx.core.content.ContextCompat
import cytevia.passenger.map.MapFragment
import app.util.DimensionUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.tornevo.cytevia.passenger.R
import timber.log.Timber

class RideDetailsMapFragment : MapFragment() {

    override fun setupMapUi() {
        // If the fragment is detached, this returns early and the map keeps all its default
        // controls and gestures.
        if (activity == null) return
        getMap().uiSettings.isMyLocationButtonEnabled = false
        getMap().uiSettings.isZoomControlsEnabled = false
        getMap().uiSettings.isCompassEnabled = false
        getMap().uiSettings.isIndoorLevelPickerEnabled = false
        getMap().isBuildingsEnabled = false

        Timber.d("disableMapGestures")
        getMap().uiSettings.isScrollGesturesEnabled = false
        getMap().uiSettings.isZoomGesturesEnabled = false
        getMap().uiSettings.isTiltGesturesEnabled = false
        getMap().uiSettings.isRotateGesturesEnabled = false
        Timber.d("disableMarkerClicks")
        // Consuming the click keeps the map from reacting to marker taps
        getMap().setOnMarkerClickListener { true }
    }

    fun showRoute(pickup: LatLng, dropoff: LatLng, wayPoints: List<LatLng>?) {
        Timber.d("addMarkers")
        val pickupMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_marker)
        addMarker(pickup, pickupMarkerBitmap)
        val dropOffMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
        addMarker(dropoff, dropOffMarkerBitmap)
        wayPoints?.forEach { wayPoint ->
            val wayPointMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
            addMarker(wayPoint, wayPointMarkerBitmap)
        }
        Timber.d("setCameraBound")
        val bounds = LatLngBounds.Builder()
            .include(pickup)
            .include(dropoff)
            .apply { wayPoints?.forEach { include(it) } }
            .build()
        // The 50 is padding in pixels inside the map edges, so markers on the outer bounds stay
        // fully visible.
        getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50))

        // Points are joined in the order they are added: pickup, then dropoff, then each waypoint
        // in list order. For example, with one waypoint W the line runs pickup→dropoff→W. The
        // width is 4 dp converted to pixels.
        val polylineOptions = PolylineOptions()
            .add(pickup)
            .add(dropoff)
            .addAll(wayPoints.orEmpty())
            .width(DimensionUtils.convertDpToPixel(context!!, 4f))
            .apply { context?.let { color(ContextCompat.getColor(it, R.color.route_color)) } }

        // This runs after the camera animation starts, so the line is drawn while the camera is
        // still moving.
        getMap().addPolyline(polylineOptions)
    }

}
