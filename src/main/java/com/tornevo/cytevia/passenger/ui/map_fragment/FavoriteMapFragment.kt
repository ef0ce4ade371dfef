/*
 * Sets up an inherited map for a screen that fits the camera around given positions and places
 * pickup and drop-off markers. Setup only runs while an activity is attached. It turns off the
 * my-location button and layer when d.c returns true for that activity, then starts the inherited
 * location updates. zoomToPositions locks scrolling and sets fixed map padding before moving the
 * camera, and resetPaddingAndEnableScroll undoes both changes. The marker methods return the
 * Marker from the inherited addMarker, so the caller can keep it and later remove it.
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
import p.e.a.c.e0.d
import timber.log.Timber

/**
 * A simple [Fragment] subclass.
 */
class FavoriteMapFragment : MapFragment() {


    /**
     * Returns before touching the map when no activity is attached. This matters because
     * initLocationUpdates and the control changes both rely on the host activity.
     */
    override fun setupMapUi() {
        if( activity == null) return
        disableMapControlsIfAttached()
        initLocationUpdates()
    }

    fun disableScrollGestures() {
        getMap().uiSettings.isScrollGesturesEnabled = false

    }

    fun disableMapControlsOnPhone() {
        // Uses activity!!, so calling it while detached throws. disableMapControlsIfAttached makes
        // the same changes but simply skips them when detached.
        if (d.c(activity!!)) {
            getMap().uiSettings.isMyLocationButtonEnabled = false
            getMap().isMyLocationEnabled = false
        }
    }

    /**
     * Reverses the padding and scroll lock that zoomToPositions applies.
     */
    fun resetPaddingAndEnableScroll() {
        getMap().setPadding(0, 0, 0, 0)
        getMap().uiSettings.isScrollGesturesEnabled = true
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
     * positions must not be empty, because LatLngBounds.Builder.build throws when nothing was
     * included. Each point adds two corners about 0.0005 degrees away, so (10.0, 20.0) contributes
     * about (10.0005, 20.0005) and (9.9995, 19.9995). The camera padding is 9% of the screen
     * height minus (the 250 conversion minus the 48 conversion). For example, if the conversions
     * give 750 and 144 and the height is 2400, the padding is (2400 - 606) * 0.09 = 161.46, which
     * truncates to 161. Map padding uses the order left, top, right, bottom.
     */
    fun zoomToPositions(positions: Array<LatLng>) {
        disableScrollGestures()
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
            DimensionUtils.toDensityPixels(context!!, 10F)
        )
        getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
    }


    fun moveCameraUp(latLng: LatLng, zoomLevel: Float) {
        Timber.d("moveCameraUp")
        animateCamera(latLng, zoomLevel)
    }

    fun addDropOffMarker(latLng: LatLng): Marker {
        Timber.d("addDropOffMarkerInFavoriteMap")
        val dropOffMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
        return addMarker(latLng, dropOffMarkerIcon)
    }

    fun addPickUpMarker(latLng: LatLng): Marker {
        Timber.d("addPickUpMarkerInFavoriteMap")
        val pickupMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_marker)
        return addMarker(latLng, pickupMarkerIcon)
    }


}
