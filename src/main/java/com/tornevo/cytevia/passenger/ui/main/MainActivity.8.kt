package com.tornevo.cytevia.passenger.ui.main

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import app.core.ride.RideHandler
import app.core.ride.RidePresenter
import app.ui.base.BaseActivity
import app.factory.state.RideViewModel
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.ui.map_fragment.MainMapFragment
import com.tornevo.cytevia.passenger.ui.webview.GenericWebViewActivity
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_main.*
import p.e.a.b.d.p.c

@Suppress("TooManyFunctions")
class MainActivity :
    BaseActivity(),
    View.OnClickListener,
    p.e.a.b.j.b.b_2,
    p.e.a.b.j.b.c,
    c.b,
    c.c_2,
    RidePresenter {

    lateinit var viewModel: RideViewModel
    lateinit var mainMapFragment: MainMapFragment

    private var pickupMarker: Marker? = null
    private var dropOffMarker: Marker? = null
    private var dropOff2Marker: Marker? = null

    private val pickupAddressKey = "pickupAddressKey"
    private val dropOffAddressKey = "dropOffAddressKey"
    private val secondDestinationAddressKey = "secondDestinationAddressKey"
    private val addressByKey = HashMap<String, String>()

    lateinit var rideRequest: RideRequest
    lateinit var rideHandler: RideHandler

    fun setupRideMarkers(isAutoComplete: Boolean) {
        // Badge counts the chosen ride options: an extra stop or round trip, plus waiting time
        var markerCount = 1

        // Only SECOND_DESTINATION and ROUND_TRIP keep the starting count of 1, for the extra stop
        // or return leg. Every other branch resets the count to 0 before the waiting-time check.
        when {
            rideRequest.rideType == RideType.SECOND_DESTINATION ||
                rideRequest.rideType == RideType.ROUND_TRIP -> {
                if (rideRequest.rideType == RideType.SECOND_DESTINATION) {
                    // Requires extraDestinations to be non-null and non-empty for a
                    // SECOND_DESTINATION ride, or this throws.
                    addressByKey[secondDestinationAddressKey] =
                        rideRequest.extraDestinations!![0].destinationAddress
                    enableMarqueeText()
                    // Clearing the map first removes any markers and lines from an earlier layout
                    // before the three markers are drawn again.
                    mainMapFragment.clearMap()
                    dropOff2MarkerLabelRel.visibility = View.VISIBLE
                    drawLineRel.removeAllViews()
                    addressByKey[pickupAddressKey] = rideRequest.pickup!!.address
                    addressByKey[dropOffAddressKey] = rideRequest.dropOff!!.address
                    addressByKey[secondDestinationAddressKey] =
                        rideRequest.extraDestinations?.get(0)!!.destinationAddress

                    pickupMarker = mainMapFragment.addMarker(
                        LatLng(
                            rideRequest.pickup!!.coordinate!!.latitude,
                            rideRequest.pickup!!.coordinate!!.longitude
                        ),
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_marker)
                    )
                    dropOffMarker = mainMapFragment.addMarker(
                        LatLng(
                            rideRequest.dropOff!!.coordinate!!.latitude,
                            rideRequest.dropOff!!.coordinate!!.longitude
                        ),
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
                    )
                    dropOff2Marker = mainMapFragment.addMarker(
                        LatLng(
                            rideRequest.extraDestinations!![0].destination!!.latitude,
                            rideRequest.extraDestinations!![0].destination!!.longitude
                        ),
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
                    )
                    // Zooms to fit all three markers, so it must run after they are added. The !!
                    // holds only if addMarker returned a marker.
                    mainMapFragment.zoomToPositions(
                        pickupMarker!!.position,
                        dropOffMarker!!.position,
                        dropOff2Marker!!.position
                    )
                    // Address labels are bound to the markers only when the addresses came from
                    // autocomplete.
                    if (isAutoComplete) bindAddressLabelToMarkersWithSecondDestination()
                } else {
                    // A ROUND_TRIP ride is drawn like a plain two-point ride, but it still counts
                    // toward the badge.
                    showPickupAndDropOffMarkers(isAutoComplete)
                }
            }
            rideRequest.rideType == RideType.SINGLE -> {
                showPickupAndDropOffMarkers(isAutoComplete)
                markerCount = 0
            }
            rideRequest.rideType == RideType.STANDARD -> {
                showPickupAndDropOffMarkers(isAutoComplete)
                markerCount = 0
            }
            else -> markerCount = 0
        }

        // Waiting time adds one to the badge for any ride type, so a SINGLE or STANDARD ride that
        // has a waiting time still shows a badge of 1.
        if (rideRequest.waitingTime != 0)
            markerCount++

        when (markerCount) {
            0 -> rideOptionsBadgeTv.visibility = View.GONE
            else -> {
                rideOptionsBadgeTv.visibility = View.VISIBLE
                rideOptionsBadgeTv.text = markerCount.toString()
            }
        }
    }

    /**
     * The offset is in pixels, and the icon is moved up by that amount. For example, an offset of
     * 300 animates translationY to -300 over 100 ms.
     */
    fun setCurrentLocationOffset(offset: Int) {
        // An offset of 0 snaps the icon back at once, and the animation below then targets 0 as
        // well.
        if (offset == 0) {
            currentLocationIv.translationY = 0f
        }

        currentLocationIv.animate().translationY((-1 * offset).toFloat()).apply {
            duration = 100
        }
    }

    fun createExtraServiceIntent(url: String): Intent {
        a0.a.a.c.c("showExtraServiceWebviewActivity")
        // GenericWebViewActivity reads the page address from the "url_intent_data" extra.
        val intent = Intent(this@MainActivity, GenericWebViewActivity::class.java)
        intent.putExtra("url_intent_data", url)
        return intent
    }

    /**
     * Which bottom sheet is open. NoBottomSheet means none is shown.
     */
    enum class BottomSheetType {
        NoBottomSheet,
        ExtraService,
        Favorites,
        FavoriteLocation,
        RideOption,
    }

    /**
     * When a sheet is swiped or collapsed to hidden, the screen state is reset to NoBottomSheet so
     * it matches what the user sees.
     */
    fun setBottomSheetHiddenListener(bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>) {
        a0.a.a.c.c("doOnBottomSheetBehaviorStateHidden")
        bottomSheetBehavior.a(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    a0.a.a.c.c("doOnBottomSheetBehaviorStateHidden => onStateChanged")
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        a0.a.a.c.c("doOnBottomSheetBehaviorStateHidden => STATE_HIDDEN")
                        invokeBottomSheetType(BottomSheetType.NoBottomSheet)
                    }
                }
            }
        )
    }

    /**
     * isInMapFragment is true when the map fragment handles its own first camera position. In that
     * case the stored last location is not used as a fallback.
     */
    fun moveCameraToCurrentLocation(isInMapFragment: Boolean) {
        a0.a.a.c.c("getCurrentLocationOrLastLocationThenMoveCamera")
        // Each path moves the camera somewhere. It goes to the live position when permission is
        // granted and GPS is on, and otherwise to the saved last location.
        if (p.e.a.c.e0.d.c(this)) {
            a0.a.a.c.c("getCurrentLocationOrLastLocationThenMoveCamera => has location permission")
            if (p.e.a.c.e0.d.f(this)) {
                a0.a.a.c.c("getCurrentLocationOrLastLocationThenMoveCamera => Gps is Enable")
                mainMapFragment.moveToCurrentLocation()
            } else {
                a0.a.a.c.b("getCurrentLocationOrLastLocationThenMoveCamera => Gps is Disable")
                requestEnableLocation()
                if (!isInMapFragment) {
                    a0.a.a.c.b("getCurrentLocationOrLastLocationThenMoveCamera => Gps is Disable => get last location from shared pref")
                    mainMapFragment.moveCameraToSelectedLocationForFirstTime(viewModel.getLastLocation())
                }
            }
        } else {
            a0.a.a.c.b("getCurrentLocationOrLastLocationThenMoveCamera => location permission has not granted")
            if (!isInMapFragment) {
                mainMapFragment.moveCameraToSelectedLocationForFirstTime(viewModel.getLastLocation())
            }
            // Asks for location permission. 10000 is the request code, and this activity is passed
            // as the caller.
            p.e.a.c.e0.d.a(this, this, 10000)
        }
    }

}
