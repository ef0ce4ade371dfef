/*
 * Shows a trip in progress on an inherited map: pickup, drop-off and extra destination markers,
 * plus one driver marker that is moved on each update. Only the driver marker is kept in a field,
 * so updateDriverMarker can replace it. The other markers are added and not retained here.
 * zoomToBounds sets map padding and then moves or animates the camera to fit the positions,
 * catching any failure so that it only prints the stack trace.
 */
package com.tornevo.cytevia.passenger.ui.map_fragment

import cytevia.passenger.map.MapFragment
import app.util.DimensionUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.ExtraDestination
import p.e.a.c.e0.d

/**
 * A simple [Fragment] subclass.
 */
class OngoingMapFragment : MapFragment() {

    /**
     * Null until the first updateDriverMarker call. After that it is always the most recently
     * added driver marker.
     */
    private var driverMarker: Marker? = null

    override fun setupMapUi() {
        if( activity == null) return
        disableMapControlsOnPhone()
        initLocationUpdates()
    }

    fun disableMapControlsOnPhone() {
        if (d.c(activity!!)) {
            getMap().uiSettings.isMyLocationButtonEnabled = false
            getMap().isMyLocationEnabled = false
        }
    }

    /**
     * positions needs at least two entries: index 0 gets the pickup icon and index 1 the drop-off
     * icon. Any further entries are ignored, and fewer than two throws IndexOutOfBoundsException.
     */
    fun showPickUpAndDropOffMarkers(positions: ArrayList<Coordinate>) {
        this.addMarker(
            LatLng(positions[0].latitude, positions[0].longitude),
            BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_marker)
        )

        this.addMarker(
            LatLng(positions[1].latitude, positions[1].longitude),
            BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
        )
    }

    /**
     * Every entry gets the drop-off icon. An entry with a null destination throws
     * NullPointerException through the !! operator, after the earlier entries' markers are already
     * on the map.
     */
    fun addDestinationMarkers(list: MutableList<ExtraDestination>) {
        val latLngArrayList = ArrayList<LatLng>()

        for (i in 0 until list.size) {
            this.addMarker(
                LatLng(list[i].destination!!.latitude, list[i].destination!!.longitude),
                BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
            )

            latLngArrayList.add(LatLng(list[i].destination!!.latitude, list[i].destination!!.longitude))

        }


    }


    /**
     * Uses the same bounds widening and 9% padding formula as the other map screens, but with top
     * and bottom map padding from the 120 and 150 conversions. An empty positions list makes build
     * throw IllegalStateException, which the catch below swallows, leaving the camera where it
     * was.
     */
    fun zoomToBounds(positions: ArrayList<LatLng>, shouldAnimate: Boolean) {
        try {
            val builder = LatLngBounds.Builder()
            // Widen the bounds slightly around each position
            for (p in positions) {
                builder.include(LatLng(p.latitude + 0.0005F.toDouble(), p.longitude + 0.0005F.toDouble()))
                builder.include(LatLng(p.latitude - 0.0005F.toDouble(), p.longitude - 0.0005F.toDouble()))
            }
            val bounds = builder.build()

            val display = resources.displayMetrics
            val width = display.widthPixels
            val height = resources.displayMetrics.heightPixels

            val bottomSheetHeight = DimensionUtils.toDensityPixels(context!!, 250F)
            val searchLayoutBottomY = bottomSheetHeight - DimensionUtils.toDensityPixels(context!!, 48F)
            val padding = ((height - searchLayoutBottomY) * 0.09).toInt()

            getMap().setPadding(
                DimensionUtils.toDensityPixels(context!!, 10F),
                DimensionUtils.toDensityPixels(context!!, 120F),
                DimensionUtils.toDensityPixels(context!!, 10F),
                DimensionUtils.toDensityPixels(context!!, 150F)
            )
            // When shouldAnimate is true, the update goes through animateCamera; otherwise it goes
            // through moveCamera.
            if (shouldAnimate)
                getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
            else
                getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Removes the previous driver marker before adding a new one, so at most one driver marker
     * from this method is on the map. On the first call, driverMarker is null and the remove is
     * skipped.
     */
    fun updateDriverMarker(driverLocation: Coordinate) {
        driverMarker?.remove()
        driverMarker = this.addMarker(
            LatLng(driverLocation.latitude, driverLocation.longitude),
            BitmapDescriptorFactory.fromResource(R.drawable.driver_marker_public)
        )
    }

}
