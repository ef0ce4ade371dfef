package com.tornevo.cytevia.passenger.ui.main

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.drawerlayout.widget.DrawerLayout
import app.ui.base.BaseActivity
import app.factory.state.RideViewModel
import app.ui.route.ItemClickListener
import app.ui.route.RoutePathView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.data.model.IxraRia
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.data.model.UserInputState
import com.tornevo.cytevia.passenger.ui.map_fragment.MainMapFragment
import java.util.Stack
import p.e.a.b.d.p.c

class MainActivity : BaseActivity(), View.OnClickListener, p.e.a.b.j.b.b_2, p.e.a.b.j.b.c,
    c.b, c.c_2, ItemClickListener {

    lateinit var viewModel: RideViewModel
    lateinit var rideRequest: RideRequest
    lateinit var mainMapFragment: MainMapFragment
    lateinit var drawerHelper: RoutePathView
    lateinit var extraServiceBehavior: BottomSheetBehavior<RelativeLayout>
    /**
     * Top of the stack is the step the user is on. Back pops it, and PICK_UP sits at the bottom as
     * the first step.
     */
    val inputStateStack = Stack<UserInputState>()
    var pickupMarker: p.e.a.b.j.i.d? = null
    var cameraIdle = false
    lateinit var pickupAddressKey: String
    lateinit var dropOffAddressKey: String


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        a0.a.a.c.c("onActivityResult =>")
        a0.a.a.c.c("onActivityResult => request Code => $requestCode")
        a0.a.a.c.c("onActivityResult => result Code  => $resultCode")


        if (requestCode == 1000) {

            if (resultCode == 1001)
                closeDrawer()

            // The 1001 check above runs before this when, so a 1001 result closes the drawer even
            // though no branch below matches it.
            when (resultCode) {
                MainActivity.PROFILE_UPDATE_RESULT_CODE -> {
                    a0.a.a.c.c("onActivityResult => Update Profile UI In Drawer Header")
                    observeUserProfile()
                }
                MainActivity.FAVORITE_LOCATIONS_UPDATE_RESULT_CODE -> {
                    a0.a.a.c.c("onActivityResult => Update Favorite List")
                    closeDrawer()
                    reloadRideData()
                }
                FAVORITE_ROUTE_SELECT_RESULT_CODE -> {

                    closeDrawer()

                    if (data != null) {
                        data.extras?.let {
                            val requiredUpdate =
                                it.getInt("updateIsRequiredForFavorites")

                            // reload favorites when the result asks for it
                            if (requiredUpdate == FAVORITE_LOCATIONS_UPDATE_RESULT_CODE) {
                                a0.a.a.c.c("onActivityResult => update is required")
                                reloadRideData()
                            }
                        }
                    }

                    // start over from pick-up
                    inputStateStack.clear()
                    // The stack is rebuilt with only PICK_UP before the route is loaded, so
                    // onBackPressed always finds a state to peek after this branch.
                    inputStateStack.push(UserInputState.PICK_UP)

                    resetRideToSingle()

                    // clear map
                    mainMapFragment.clearMap()

                    a0.a.a.c.c("onActivityResult => create ride From data object => ")
                    a0.a.a.c.c("onActivityResult => create ride From data object =>  => object => ${data?.extras?.getParcelable<IxraRia>("favoriteRouteObject")}")

                    val favoriteRouteObject =
                        data?.extras?.getParcelable<IxraRia>("favoriteRouteObject")

                    // A IxraRia under "favoriteRouteObject" is required with this result
                    // code; without one the !! throws after the stack and map were already reset.
                    createRideRequestFromRoute(favoriteRouteObject!!)
                }
                FAVORITE_LOCATION_SELECT_RESULT_CODE -> {

                    resetRideToSingle()

                    closeDrawer()

                    if (data != null) {
                        // reload favorites when the result asks for it

                        data.extras?.let {
                            val requiredUpdate =
                                it.getInt("updateIsRequiredForFavorites")
                            if (requiredUpdate == FAVORITE_LOCATIONS_UPDATE_RESULT_CODE) {
                                a0.a.a.c.c("onActivityResult => update is required")
                                reloadRideData()
                            }
                        }

                    }

                    // DROP_OFF_THREE and DROP_OFF_FOUR are accepted here, but onBackPressed has no
                    // branch for them, so back does nothing while either is on top.
                    if (inputStateStack.peek() == UserInputState.PICK_UP
                        || inputStateStack.peek() == UserInputState.DROP_OFF_ONE
                        || inputStateStack.peek() == UserInputState.DROP_OFF_TWO
                        || inputStateStack.peek() == UserInputState.DROP_OFF_THREE
                        || inputStateStack.peek() == UserInputState.DROP_OFF_FOUR
                    ) {

                        // use the selected favorite location as the current address
                        if (data != null) {
                            data.extras?.let {
                                val favoriteLocationObject =
                                    it.getParcelable<FavoriteLocation>("favoriteLocationObject")
                                onFavoriteLocationItemClick(
                                    Address(
                                        favoriteLocationObject!!.address!!,
                                        favoriteLocationObject.coordinate
                                    )
                                )
                            }
                        }
                    } else if (inputStateStack.peek() == UserInputState.READY_FOR_GETTING_RIDE) {
                        // Map, stack and views are reset before PICK_UP is pushed, so the chosen
                        // favorite starts a new ride as its pick-up rather than adding a stop to
                        // the ready one.
                        mainMapFragment.clearMap()
                        inputStateStack.clear()
                        resetMapViews()
                        inputStateStack.push(UserInputState.PICK_UP)
                        manageBottomSheetsState(BottomSheetType.Favorites)
                        mainMapFragment.resetPaddingAndEnableControls()
                        // Zoom 16 frames the favorite location; latitude and longitude are read
                        // from the same extras, so a missing coordinate throws at the first !!.
                        mainMapFragment.moveCamera(
                            LatLng(
                                data?.extras?.getParcelable<FavoriteLocation>("favoriteLocationObject")?.coordinate?.latitude!!,
                                data.extras?.getParcelable<FavoriteLocation>("favoriteLocationObject")?.coordinate?.longitude!!
                            ), 16.0f
                        )
                        pickupMarker!!.b()
                    }

                    a0.a.a.c.c("onActivityResult => move camera to favorite location")

                    a0.a.a.c.c("onActivityResult => move camera to favorite location => object => ${data?.extras?.getParcelable<FavoriteLocation>("favoriteLocationObject")}")

                }
                internal_search_activity_result_code -> {
                    mainMapFragment.moveToSelectedLocation(
                        LatLng(
                            data?.extras?.getParcelable<Coordinate>("latLngSearchActivity")?.latitude!!,
                            data.extras?.getParcelable<Coordinate>("latLngSearchActivity")?.longitude!!
                        )
                    )
                }
            }
        }


        if (requestCode == 1003) {
            when (resultCode) {
                ride_options_result_code -> {

                    val dataFromRideOptions =
                        data?.extras?.getString("rideRequestIntentDataFromRideOptions", "")
                    a0.a.a.c.c("onActivityResult =>" + " its rideRequest => $dataFromRideOptions")

                    // A failed or empty parse leaves rideRequest unchanged and skips the markers,
                    // so only a parsed RideRequest replaces the current one.
                    val gson = p.e.c.j().a(dataFromRideOptions, RideRequest::class.java)
                    if (gson != null) {
                        rideRequest = gson
                        setupRideMarkers(true)
                    }
                }
            }
        }

        // Request 10000 restarts location updates whatever the result code is.
        if (requestCode == 10000) {
            mainMapFragment.initLocationUpdates()
            mainMapFragment.disableMapControlsIfAttached()
        }

        // UPDATE FAVORITE ADDRESS WHEN USER SELECT A SUGGESTED FAVORITE
        if (resultCode == 850 /*suggestFavoriteActivityResultCodeForLocation*/) {

            a0.a.a.c.c("onActivityResult => update favorite location when comes from suggestion ")

            val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)

            val locationUpdatedMessage =
                getString(R.string.suggested_favorite_location_added)
            showTopSnackbar(drawerLayout, locationUpdatedMessage)

            reloadRideData()
        }

        // UPDATE FAVORITE ROUTE WHEN USER SELECT A SUGGESTED FAVORITE
        if (resultCode == 950 /*suggestFavoriteActivityResultCodeForRoute*/) {

            a0.a.a.c.c("onActivityResult => update favorite location when comes from suggestion ")

            val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
            val routeUpdatedMessage =
                getString(R.string.suggested_favorite_route_added)
            showTopSnackbar(drawerLayout, routeUpdatedMessage)

            reloadRideData()
        }

        // The base class receives every result after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {

        // close drawer if opened
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END)
        } else {
            // peek() throws on an empty Stack, so the stack has to hold at least PICK_UP whenever
            // back is pressed; the null check does not guard against that.
            val peek = inputStateStack.peek()
            if (peek != null) {
                when (peek) {
                    UserInputState.PICK_UP -> {
                        // On PICK_UP a visible extra-service or favorite-route sheet is hidden
                        // first, and only a second back with both hidden finishes the activity.
                        if (findViewById<RelativeLayout>(R.id.extraServiceBottomSheet).visibility == View.VISIBLE
                            || findViewById<RelativeLayout>(R.id.favoriteRouteBottomSheet).visibility == View.VISIBLE
                        ) {
                            findViewById<RelativeLayout>(R.id.extraServiceBottomSheet).visibility =
                                View.INVISIBLE
                            findViewById<RelativeLayout>(R.id.favoriteRouteBottomSheet).visibility =
                                View.INVISIBLE
                        } else {
                            finish()
                        }
                    }
                    UserInputState.DROP_OFF_ONE -> {
                        inputStateStack.pop()
                        handleBack(true)
                    }
                    // Going back from the second drop-off turns the ride into SINGLE, since only
                    // one drop-off is left.
                    UserInputState.DROP_OFF_TWO -> {
                        inputStateStack.pop()
                        rideRequest.rideType = RideType.SINGLE
                        handleBack(true)
                    }
                    UserInputState.READY_FOR_GETTING_RIDE -> {
                        // The ride is reset to single and its updates are cancelled before going
                        // back, so leaving the ready state throws away the pending request.
                        resetRideToSingle()
                        inputStateStack.pop()
                        viewModel.cancelRideUpdates()
                        handleBack(true)
                    }
                }
            }
        }
    }

    /**
     * Values passed to manageBottomSheetsState to pick which bottom sheet is shown.
     */
    enum class BottomSheetType {
        NoBottomSheet,
        ExtraService,
        Favorites,
        FavoriteLocation,
        RideOption,
    }

    /**
     * Results 860 and 960 select a favorite location or route. A result's
     * "updateIsRequiredForFavorites" extra equal to 970 also triggers a reload of the favorites.
     */
    companion object {
        const val FAVORITE_LOCATION_SELECT_RESULT_CODE = 860
        const val FAVORITE_ROUTE_SELECT_RESULT_CODE = 960
        const val FAVORITE_LOCATIONS_UPDATE_RESULT_CODE = 970
        const val internal_search_activity_result_code = 1100
        const val ride_options_result_code = 1200
        const val PROFILE_UPDATE_RESULT_CODE = 980
    }
}
