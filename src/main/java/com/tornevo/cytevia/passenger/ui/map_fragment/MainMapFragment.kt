/*
 * Draws nearby drivers on an inherited map and fits the camera around positions. showDriversOnMap
 * wipes the map, adds one marker per driver, and records that marker list under the inherited
 * markerKey in markersByKey. restoreMarkersForKey then passes that key and map to the inherited
 * removeMarkers. zoomToPositions locks both scroll and zoom gestures and sets a large bottom
 * padding. resetPaddingAndEnableControls undoes all three changes. Setup only runs while an
 * activity is attached.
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
import com.tornevo.cytevia.passenger.data.model.CarCategory
import com.tornevo.cytevia.passenger.data.model.Driver
import p.e.a.c.e0.d
import timber.log.Timber

/**
 * A simple [Fragment] subclass.
 */
class MainMapFragment : MapFragment() {

    /**
     * The only entry written is under markerKey, and its value is the same list object as
     * driverMarkers, not a copy.
     */
    private val markersByKey = HashMap<String, List<Marker>>()
    /**
     * Holds the markers added by the latest showDriversOnMap call.
     */
    private val driverMarkers = ArrayList<Marker>()

    override fun setupMapUi() {
        if( activity == null) return
        disableMapControlsIfAttached()
        initLocationUpdates()
    }

    /**
     * Hands the current inherited markerKey and this map to the inherited removeMarkers.
     */
    fun restoreMarkersForKey() {
        removeMarkers(markerKey, markersByKey)
    }

    fun disableScrollGestures() {
        getMap().uiSettings.isScrollGesturesEnabled = false

    }

    fun disableZoomControls() {
        getMap().uiSettings.isZoomGesturesEnabled = false
    }

    fun disableMapControlsIfAttached() {
        activity?.let {
            if (d.c(it)) {
                getMap().uiSettings.isMyLocationButtonEnabled = false
                getMap().isMyLocationEnabled = false
            }
        }


    }


    /**
     * Reverses the padding and the scroll and zoom locks applied by zoomToPositions.
     */
    fun resetPaddingAndEnableControls() {
        getMap().setPadding(0, 0, 0, 0)
        getMap().uiSettings.isScrollGesturesEnabled = true
        enableZoomControls()
    }

    fun enableZoomControls() {
        getMap().uiSettings.isZoomGesturesEnabled = true
    }


    /**
     * An empty driversList still clears the map and leaves markerKey mapped to an empty list.
     * location[0] is used as the latitude and location[1] as the longitude, so each driver needs
     * at least two entries.
     */
    fun showDriversOnMap(driversList: ArrayList<Driver>) {
        Timber.d("showAndClearDriversInMap")
        Timber.d("showAndClearDriversInMap => driversList => $driversList ")
        // clearMap runs before any markers are added, so every marker added earlier through this
        // fragment is also dropped, not just driver markers.
        clearMap()
        markersByKey.clear()
        driverMarkers.clear()

        for (driver in driversList) {
            // The category is compared with the VIP enum name as a string. Any other value,
            // including null, gets the public icon.
            if(driver.category == CarCategory.VIP.name ) {
                driverMarkers.add(
                    addMarker(
                        LatLng(driver.location[0].toDouble(), driver.location[1].toDouble()),
                        BitmapDescriptorFactory.fromResource(R.drawable.marker_driver_vip)
                    )
                )
            } else {
                driverMarkers.add(
                    addMarker(
                        LatLng(driver.location[0].toDouble(), driver.location[1].toDouble()),
                        BitmapDescriptorFactory.fromResource(R.drawable.driver_marker_public)
                    )
                )
            }


        }
        // Stores the driverMarkers list itself. Because the next call clears markersByKey before
        // clearing driverMarkers, the stored entry is always replaced rather than left holding a
        // stale list.
        markersByKey[markerKey] = driverMarkers
    }


    /**
     * Uses the same bounds and camera padding math as the favorites map. The differences are that
     * zoom gestures are also locked and the bottom map padding is the 250 conversion instead of
     * 10. positions must not be empty, or build throws.
     */
    fun zoomToPositions(positions: Array<LatLng>) {
        disableScrollGestures()
        disableZoomControls()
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
        val searchLayoutBottomY: Int = (bottomSheetHeight - DimensionUtils.toDensityPixels(context!!, 48F))
        val padding = ((height - searchLayoutBottomY) * 0.09).toInt()

        getMap().setPadding(
            DimensionUtils.toDensityPixels(context!!, 10F),
            DimensionUtils.toDensityPixels(context!!, 55F),
            DimensionUtils.toDensityPixels(context!!, 10F),
            DimensionUtils.toDensityPixels(context!!, 250F)
        )
        getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
    }


}
