package com.tornevo.cytevia.passenger.ui.main

import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.data.model.UserInputState
import com.tornevo.cytevia.passenger.ui.map_fragment.MainMapFragment

import app.factory.state.RideViewModel
import app.ui.base.BaseActivity
import app.passenger.mobile.core.common.EventObserver
import app.ui.route.ItemClickListener
import app.ui.route.RoutePathView

import kotlinx.coroutines.Job
import p.e.a.b.d.p.c
import p.e.a.b.j.i.d

import java.util.Stack

class MainActivity : BaseActivity(),
    View.OnClickListener,
    c.b,
    c.c_2,
    p.e.a.b.j.b.b_2,
    p.e.a.b.j.b.c,
    ItemClickListener {

    lateinit var mainMapFragment: MainMapFragment
    lateinit var rideRequest: RideRequest

    private lateinit var viewModel: RideViewModel

    private var camMoved: Boolean = false
    private var lastRequestTime: Long = -1
    var job: Job? = null

    private var pickupMarker: d? = null
    private var dropOffMarker: d? = null
    private var promotionPrice: String? = null

    lateinit var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var bottomSheetHelper: RoutePathView
    val stateStack: Stack<UserInputState> = Stack()


    companion object {
        fun setMapReady(activity: MainActivity, c: Boolean) {
            // Lets outside code set camMoved without exposing the private field.
            activity.camMoved = c
        }
    }

    enum class BottomSheetType {
        NoBottomSheet,
        ExtraService,
        Favorites,
        FavoriteLocation,
        RideOption
    }


    // Restores the map and ride views for the input state on top of the stack.
    fun handleBack(isFavoriteButtonPressed: Boolean) {

        // This peek also throws on an empty stack before any logging happens, so the guard only
        // decides whether the whole stack gets dumped.
        stateStack.peek()?.run {
            stateStack.forEach {
                a0.a.a.c.c("OnBack => $isFavoriteButtonPressed ,  STACK_STATE =>  ${it.name}")
            }
        }

        a0.a.a.c.c("OnBack => -----------------------------------------------------------------------------------")

        // Only the top of the stack is read, never popped here, so the caller decides which state
        // is current before calling; an empty stack makes peek throw EmptyStackException.
        when (stateStack.peek()) {
            UserInputState.PICK_UP -> {
                resetMapViews()
                // Cancelling the pending job stops earlier asynchronous work from acting on views
                // that this state just reset.
                job?.run { cancel() }
                if (isFavoriteButtonPressed) {
                    manageBottomSheetsState(
                        BottomSheetType.Favorites
                    )
                    mainMapFragment.resetPaddingAndEnableControls()
                    mainMapFragment.animateCamera(
                        pickupMarker!!.a(),
                        16F
                    )
                    pickupMarker!!.b()
                }
            }

            UserInputState.DROP_OFF_ONE -> {
                pickupMarker?.run {

                    val lKey = a().latitude
                    val lValue = a().longitude
                    // The promotion is fetched again for the pickup point, since going back to
                    // drop-off selection can change the quote; with no pickup marker this fetch is
                    // skipped.
                    viewModel.fetchPromotion(LatLng(lKey, lValue)).observe(
                        this@MainActivity,
                        EventObserver {
                        }
                    )
                }

                findViewById<AppCompatImageView>(R.id.searchPlaceIv).apply { visibility = View.VISIBLE }
                findViewById<AppCompatImageView>(R.id.pickupPinIv).apply { visibility = View.GONE }
                findViewById<AppCompatImageView>(R.id.dropoff2PinIv).apply { visibility = View.GONE }
                findViewById<RelativeLayout>(R.id.mainRideOptionsBottomSheet).apply {
                    visibility = View.INVISIBLE
                }
                findViewById<LinearLayout>(R.id.rideRequestLin).apply { visibility = View.GONE }
                findViewById<RelativeLayout>(R.id.discountLayoutRel).apply { visibility = View.GONE }
                findViewById<AppCompatImageView>(R.id.backPressBtn).apply { visibility = View.VISIBLE }
                findViewById<MaterialCardView>(R.id.pickupMarkerLabelRel).apply { visibility = View.INVISIBLE }
                findViewById<MaterialCardView>(R.id.dropOffMarkerLabelRel).apply { visibility = View.INVISIBLE }
                findViewById<MaterialCardView>(R.id.dropOff2MarkerLabelRel).apply { visibility = View.INVISIBLE }
                findViewById<AppCompatImageView>(R.id.dropoffPinIv).apply { visibility = View.VISIBLE }
                findViewById<AppCompatImageView>(R.id.currentLocationIv).apply { visibility = View.VISIBLE }
                findViewById<BottomNavigationView>(R.id.mainMapBottomNavigationView).apply {
                    visibility = View.VISIBLE
                }
                // Removing all views clears the drawn route line, because it no longer matches a
                // confirmed trip.
                findViewById<RelativeLayout>(R.id.drawLineRel).removeAllViews()
                findViewById<MaterialTextView>(R.id.searchResultTv).apply { isClickable = true }
                // Cancelled again here for the same reason when returning to drop-off selection.
                job?.run { cancel() }
                if (isFavoriteButtonPressed) {
                    manageBottomSheetsState(
                        BottomSheetType.FavoriteLocation
                    )
                    mainMapFragment.resetPaddingAndEnableControls()
                    mainMapFragment.animateCamera(
                        dropOffMarker!!.a(),
                        16F
                    )
                    dropOffMarker!!.b()
                } else {
                    // Both branches open the FavoriteLocation sheet; only the favorite path also
                    // recenters on the drop-off marker.
                    manageBottomSheetsState(
                        BottomSheetType.FavoriteLocation
                    )
                }

            }

            UserInputState.READY_FOR_GETTING_RIDE -> {

                a0.a.a.c.c("=================> 1" + rideRequest.toString())

                enableMarqueeText()
                mainMapFragment.restoreMarkersForKey()
                val creditTv = findViewById<MaterialTextView>(R.id.searchResultTv)
                // -1 marks "no value yet", so the label falls back to the undefined text rather
                // than formatting a negative amount.
                creditTv.text = if (lastRequestTime != -1L) {

                    "${getString(R.string.passenger_credit)} : " +
                            getString(
                                R.string.rial_format, String.format(
                                    getString(R.string.thousands_separator),
                                    lastRequestTime
                                )
                            )
                } else {
                    getString(R.string.passenger_credit) + " : " + getString(R.string.undefined)
                }
                findViewById<AppCompatImageView>(R.id.searchPlaceIv).apply { visibility = View.GONE }
                findViewById<AppCompatImageView>(R.id.pickupPinIv).apply { visibility = View.GONE }
                findViewById<AppCompatImageView>(R.id.dropoffPinIv).apply { visibility = View.GONE }
                findViewById<AppCompatImageView>(R.id.dropoff2PinIv).apply { visibility = View.GONE }

                findViewById<ProgressBar>(R.id.pinLoadingPb).apply { visibility = View.GONE }
                findViewById<AppCompatImageView>(R.id.currentLocationIv).apply { visibility = View.GONE }
                findViewById<BottomNavigationView>(R.id.mainMapBottomNavigationView).apply {
                    visibility = View.GONE
                }
                findViewById<AppCompatImageView>(R.id.backPressBtn).apply { visibility = View.VISIBLE }
                findViewById<LinearLayout>(R.id.rideRequestLin).apply { visibility = View.VISIBLE }
                findViewById<MaterialCardView>(R.id.pickupMarkerLabelRel).apply { visibility = View.VISIBLE }
                findViewById<MaterialCardView>(R.id.dropOffMarkerLabelRel).apply { visibility = View.VISIBLE }
                val mainRideOptionsBottomSh = findViewById<RelativeLayout>(R.id.mainRideOptionsBottomSheet)
                mainRideOptionsBottomSh.visibility = View.VISIBLE
                // The credit label stays clickable in the DROP_OFF_ONE state and is locked once
                // the ride options are shown.
                creditTv.isClickable = false
                // The sheet slides up from its own height to zero over 200 ms; its height is read
                // just after it turns visible, so it is zero if the layout has not been measured
                // yet, and then the slide does not show.
                val animate = TranslateAnimation(
                    0F, 0F, mainRideOptionsBottomSh.height.toFloat(), 0F
                )
                animate.duration = 200
                mainRideOptionsBottomSh.startAnimation(animate)

                closeBottomSheets()

                when (rideRequest.rideType) {
                    RideType.SINGLE, RideType.ROUND_TRIP -> {
                        // Single and round trips frame only pickup and drop-off, because a round
                        // trip returns to the pickup point.
                        mainMapFragment.zoomToPositions(
                            arrayOf(
                                pickupMarker!!.a(),
                                dropOffMarker!!.a()
                            )
                        )
                        bindAddressLabelToMarkers()
                    }
                    RideType.SECOND_DESTINATION -> {
                        mainMapFragment.zoomToPositions(
                            arrayOf(
                                pickupMarker!!.a(),
                                dropOffMarker!!.a(),
                                LatLng(
                                    rideRequest.extraDestinations!![0].destination!!.latitude,
                                    rideRequest.extraDestinations!![0].destination!!.longitude
                                )
                            )
                        )
                        bindAddressLabelToMarkersWithSecondDestination()
                    }
                    else -> {
                    }
                }
                // The quote is requested only after the markers and labels are bound, so the price
                // request runs against the final route on the map.
                requestRideQuote()
            }

            else -> {
            }
        }
    }


}
