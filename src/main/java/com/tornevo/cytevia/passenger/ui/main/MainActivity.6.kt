package com.tornevo.cytevia.passenger.ui.main

import android.view.View
import app.ui.base.BaseActivity
import app.passenger.client.core.util.display.dpToPx
import app.passenger.client.core.util.route.RouteHelper
import app.passenger.client.core.util.route.RouteHelperListener
import com.google.android.gms.maps.model.LatLng
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.ui.map_fragment.MainMapFragment
import kotlinx.android.synthetic.main.activity_main.*
import o.w.z_2
import p.e.a.b.d.p.c
import p.e.a.b.j.i.d

class MainActivity : BaseActivity(), View.OnClickListener, p.e.a.b.j.b.b_2, p.e.a.b.j.b.c,
    c.b, c.c_2, RouteHelperListener {

    private lateinit var mainMapFragment: MainMapFragment

    private var pickupMarker: d? = null
    private var dropOffMarker: d? = null
    private var dropOff2Marker: d? = null

    private lateinit var rideRequest: RideRequest

    private var routeHelper: RouteHelper? = null
    private var alternateRouteHelper: RouteHelper? = null

    private var addressByKey: HashMap<String?, String?> = HashMap()

    private var pickupAddressKey: String? = null
    private var dropOffAddressKey: String? = null
    private var dropOff2AddressKey: String? = null
    private var fareMultiplier: Double = 0.0

    enum class BottomSheetType {
        NoBottomSheet, ExtraService, Favorites, FavoriteLocation, RideOption
    }

    /**
     * Places the pickup and drop-off address labels next to their markers for a single-destination
     * ride. It needs the map projection, so call it only after the map is ready and both markers
     * exist; a null marker position goes straight into the projection call.
     */
    private fun bindAddressLabelToMarkers() {
        val projection = mainMapFragment.getGoogleMap().c()
        val pickupLatLng: LatLng? = pickupMarker?.a()
        val dropOffLatLng: LatLng? = dropOffMarker?.a()

        dropoff_marker_tv.visibility = View.GONE
        dropoff_marker_iv.visibility = View.VISIBLE

        val pickupScreenPosition = projection.a(pickupLatLng)
        val dropOffScreenPosition = projection.a(dropOffLatLng)

        a0.a.a.c.c("bindAddressLabelToMarkers ==> Pickup POINT  $pickupScreenPosition")
        a0.a.a.c.c("bindAddressLabelToMarkers ==> SCREEN ${resources.displayMetrics.widthPixels} ,${resources.displayMetrics.heightPixels}")
        a0.a.a.c.c("bindAddressLabelToMarkers ==> ScreenWidth - pickup.x  ${(resources.displayMetrics.widthPixels - pickupScreenPosition.x)}")
        a0.a.a.c.c("bindAddressLabelToMarkers ==> ScreenWidth - dropOff.x  ${(resources.displayMetrics.widthPixels - dropOffScreenPosition.x)}")

        // The ratio falls as the marker moves right, e.g. 1080 px wide screen with the marker at
        // x=900 gives 1.2, at x=270 gives 4.0; a marker at x=0 yields Infinity, which never passes
        // the threshold below.
        val pickupScreenX: Float = resources.displayMetrics.widthPixels.toFloat() / pickupScreenPosition.x
        val dropOffScreenX: Float = resources.displayMetrics.widthPixels.toFloat() / dropOffScreenPosition.x


        a0.a.a.c.c("bindAddressLabelToMarkers ==> ScreenWith/pickupScreen.x = $pickupScreenX")
        a0.a.a.c.c("bindAddressLabelToMarkers ==> ScreenWith/dropOffScreen.x = $dropOffScreenX")

        // Labels sit 13 dp below the marker's screen point; the same value is used for every
        // marker so they line up.
        val pickUpYOffset = (this@MainActivity).dpToPx(12 + 1f)
        val dropOffYOffset = (this@MainActivity).dpToPx(12 + 1f)

        // Labels of markers close to the right screen edge are shifted to the left
        val pickupXOffset = if (pickupScreenX < fareMultiplier) {
            -1 * ((resources.displayMetrics.widthPixels - pickupScreenPosition.x) + (this@MainActivity).dpToPx(
                4 + 1f
            ))
        } else 0

        val dropOffXOffset = if (dropOffScreenX < fareMultiplier) {
            -1 * ((resources.displayMetrics.widthPixels - dropOffScreenPosition.x) + (this@MainActivity).dpToPx(
                4 + 1f
            ))
        } else 0

        pickupAddressNameTv.text = addressByKey[pickupAddressKey]
        dropOffAddressNameTv.text = addressByKey[dropOffAddressKey]

        pickupMarkerLabelRel.apply {
            // The screen x is truncated to Int before the offset is added, so label positions snap
            // to whole pixels.
            x = (pickupScreenPosition.x.toInt() + pickupXOffset).toFloat()
            y = (pickupScreenPosition.y + pickUpYOffset).toFloat()
        }
        dropOffMarkerLabelRel.apply {
            x = (dropOffScreenPosition.x.toInt() + dropOffXOffset).toFloat()
            y = (dropOffScreenPosition.y + dropOffYOffset).toFloat()
        }
        // Runs last so the line is drawn from the same projected points the labels were placed at.
        drawLineBetweenPoints(pickupScreenPosition, dropOffScreenPosition)
    }

    /**
     * Three-marker variant of bindAddressLabelToMarkers; it shows the text drop-off marker instead
     * of the icon and also places the second drop-off label.
     */
    private fun bindAddressLabelToMarkersWithSecondDestination() {
        val projection = mainMapFragment.getGoogleMap().c()
        val pickupLatLng: LatLng? = pickupMarker?.a()
        val dropOffLatLng: LatLng? = dropOffMarker?.a()
        val dropOff2LatLng: LatLng? = dropOff2Marker?.a()

        // Visibility here is the reverse of bindAddressLabelToMarkers, so whichever binder ran
        // last decides which drop-off marker view is shown.
        dropoff_marker_tv.visibility = View.VISIBLE
        dropoff_marker_iv.visibility = View.GONE

        val pickupScreenPosition = projection.a(pickupLatLng)
        val dropOffScreenPosition = projection.a(dropOffLatLng)
        val dropOff2ScreenPosition = projection.a(dropOff2LatLng)

        a0.a.a.c.c("bindAddressLabelToMarkersWithSecondDestination ==> Pickup POINT  $pickupScreenPosition")
        a0.a.a.c.c("bindAddressLabelToMarkersWithSecondDestination ==> SCREEN ${resources.displayMetrics.widthPixels} ,${resources.displayMetrics.heightPixels}")
        a0.a.a.c.c("bindAddressLabelToMarkersWithSecondDestination ==> ScreenWidth - pickup.x  ${(resources.displayMetrics.widthPixels - pickupScreenPosition.x)}")

        val pickupScreenX: Float = resources.displayMetrics.widthPixels.toFloat() / pickupScreenPosition.x
        val dropOffScreenX: Float = resources.displayMetrics.widthPixels.toFloat() / dropOffScreenPosition.x
        val dropOff2ScreenX: Float = resources.displayMetrics.widthPixels.toFloat() / dropOff2ScreenPosition.x


        a0.a.a.c.c("bindAddressLabelToMarkersWithSecondDestination ==> ScreenWith/pickupScreen.x = $pickupScreenX")
        a0.a.a.c.c("bindAddressLabelToMarkersWithSecondDestination ==> ScreenWith/dropOffScreen.x = $dropOffScreenX")
        a0.a.a.c.c("bindAddressLabelToMarkersWithSecondDestination ==> ScreenWith/dropOff2Screen.x = $dropOff2ScreenX")


        val pickUpYOffset = (this@MainActivity).dpToPx(12 + 1f)
        val dropOffYOffset = (this@MainActivity).dpToPx(12 + 1f)
        val dropOff2YOffset = (this@MainActivity).dpToPx(12 + 1f)

        // Labels of markers close to the right screen edge are shifted to the left
        val pickupXOffset = if (pickupScreenX < fareMultiplier) {
            -1 * ((resources.displayMetrics.widthPixels - pickupScreenPosition.x) + (this@MainActivity).dpToPx(
                4 + 1f
            ))
        } else 0

        val dropOffXOffset = if (dropOffScreenX < fareMultiplier) {
            -1 * ((resources.displayMetrics.widthPixels - dropOffScreenPosition.x) + (this@MainActivity).dpToPx(
                4 + 1f
            ))
        } else 0

        val dropOff2XOffset = if (dropOff2ScreenX < fareMultiplier) {
            -1 * ((resources.displayMetrics.widthPixels - dropOff2ScreenPosition.x) + (this@MainActivity).dpToPx(
                4 + 1f
            ))
        } else 0
        pickupAddressNameTv.text = addressByKey[pickupAddressKey]
        dropOffAddressNameTv.text = addressByKey[dropOffAddressKey]
        dropOff2AddressNameTv.text = addressByKey[dropOff2AddressKey]

        pickupMarkerLabelRel.apply {
            x = (pickupScreenPosition.x.toInt() + pickupXOffset).toFloat()
            y = (pickupScreenPosition.y + pickUpYOffset).toFloat()
        }
        dropOffMarkerLabelRel.apply {
            x = (dropOffScreenPosition.x.toInt() + dropOffXOffset).toFloat()
            y = (dropOffScreenPosition.y + dropOffYOffset).toFloat()
        }
        dropOff2MarkerLabelRel.apply {
            x = (dropOff2ScreenPosition.x.toInt() + dropOff2XOffset).toFloat()
            y = (dropOff2ScreenPosition.y + dropOff2YOffset).toFloat()
        }
        drawLineBetweenPoints(pickupScreenPosition, dropOffScreenPosition, dropOff2ScreenPosition)
    }




    /**
     * Returns the request to a single ride: the second drop-off marker is removed, waiting time
     * and extra destinations are cleared, and the connecting line views are dropped so no stale
     * segment to the old second stop remains.
     */
    private fun resetRideToSingle() {
        dropOff2Marker?.b()
        rideRequest.waitingTime = 0
        rideRequest.extraDestinations = ArrayList<Address>()
        rideRequest.rideType = RideType.SINGLE
        rideOptionsBadgeTv.visibility = View.GONE
        dropOff2MarkerLabelRel.visibility = View.INVISIBLE
        drawLineRel.removeAllViews()
    }

    /**
     * Rebuilds the map for pickup and drop-off only. The map and line views are cleared first so
     * markers from a previous ride or a second destination don't remain. Throws if pickup,
     * drop-off or either coordinate is null.
     */
    private fun showPickupAndDropOffMarkers(bindPointToMarker: Boolean = false) {
        enableMarqueeText()
        dropOff2MarkerLabelRel.visibility = View.INVISIBLE
        mainMapFragment.clearMap()
        drawLineRel.removeAllViews()

        // Address text is stored before the markers are created so the labels bound below read the
        // current addresses.
        addressByKey[pickupAddressKey] = rideRequest.pickup!!.address
        addressByKey[dropOffAddressKey] = rideRequest.dropOff!!.address

        // pickup marker
        val pickupLatLng: LatLng = LatLng(
            rideRequest.pickup!!.coordinate!!.latitude,
            rideRequest.pickup!!.coordinate!!.longitude
        )
        pickupMarker = mainMapFragment.addMarker(
            pickupLatLng, z_2.a(R.drawable.ic_pickup_marker)
        )
        // dropoff marker
        val dropOffLatLng = LatLng(
            rideRequest.dropOff!!.coordinate!!.latitude,
            rideRequest.dropOff!!.coordinate!!.longitude
        )
        dropOffMarker =
            mainMapFragment.addMarker(dropOffLatLng, z_2.a(R.drawable.ic_dropoff_marker))

        // Zooms to fit both markers before labels are bound, because label placement depends on
        // the camera projection.
        mainMapFragment.zoomToPositions(pickupMarker!!.a(), dropOffMarker!!.a())

        if (bindPointToMarker) bindAddressLabelToMarkers()
    }

}
