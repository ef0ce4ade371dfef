package com.tornevo.cytevia.passenger.ui.main

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.IxraRia
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.UserInputState
import com.tornevo.cytevia.passenger.data.model.UserInputState.DROP_OFF_ONE
import com.tornevo.cytevia.passenger.data.model.UserInputState.PICK_UP
import com.tornevo.cytevia.passenger.data.model.UserInputState.READY_FOR_GETTING_RIDE
import com.tornevo.cytevia.passenger.ui.looking_for_driver.LookingForDriverActivity
import com.tornevo.cytevia.passenger.ui.map_fragment.MainMapFragment
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions

import java.util.ArrayList
import java.util.HashMap
import java.util.Stack
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern

import app.data.common.Resource
import app.ui.base.BaseActivity
import app.factory.state.RideViewModel
import app.factory.state.SharedDestinationResponseHandler
import app.factory.state.ShowIxraRiaTask
import app.client.passenger.core.util.EventObserver
import app.ui.route.ItemClickListener
import app.ui.route.RoutePathView

import p.e.a.b.d.p.c

class MainActivity : BaseActivity(), View.OnClickListener,
    p.e.a.b.j.b.b_2, p.e.a.b.j.b.c,
    c.b, c.c_2,
    ItemClickListener {

    private var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>? = null
    private var extraServiceBehavior: BottomSheetBehavior<RelativeLayout>? = null

    private lateinit var viewModel: RideViewModel

    private var googleApiClient: c? = null

    private var drawJob: m.a.b1? = null

    enum class BottomSheetType {
        NoBottomSheet,
        ExtraService,
        Favorites,
        FavoriteLocation,
        RideOption
    }

    private val className = MainActivity::class.java.name

    /**
     * Any dialog already showing is dismissed first, so only one quotation sheet is on screen. A
     * new dialog is then built each time.
     */
    private fun showTryQuotationDialog() {
        tryQuotationDialog?.let { dialog ->

            if (dialog.isShowing) dialog.dismiss()
        }

        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.bottom_sheet_try_quotation, null)

        tryQuotationDialog = p.e.a.c.s.b(this,
            R.style.AppBottomSheetDialogTheme)

        tryQuotationDialog?.setCancelable(true)

        view.findViewById<MaterialButton>(R.id.confirmTryQuotation)
            .setOnClickListener {

                requestRideQuote()
            }

        view.findViewById<MaterialTextView>(R.id.declineTryQuotation)
            .setOnClickListener {

                tryQuotationDialog?.let { dialog ->

                    if (dialog.isShowing) dialog.dismiss()
                }

                // Clearing the reference lets the next call start with no dialog to dismiss.
                tryQuotationDialog = null

            }

        tryQuotationDialog?.setContentView(view)
        tryQuotationDialog?.show()
    }

    private var cameraIdle = false

    // ---------------------------------------------
    //              Bottom Sheets
    // ---------------------------------------------
    private fun closeBottomSheets() {
        a0.a.a.c.c("closeBottomSheetsAndUpdateCurrentLocationPosition")

        val mainMapBottomNavigationView =
            findViewById<BottomNavigationView>(R.id.mainMapBottomNavigationView)
        // Making group 0 non-checkable removes the selected highlight from the bottom navigation
        // while no sheet is open.
        mainMapBottomNavigationView.menu.setGroupCheckable(0, false, true)

        manageBottomSheetsState(BottomSheetType.NoBottomSheet)

        // A zero offset moves the current-location control back down, since no sheet covers the
        // map anymore.
        setCurrentLocationOffset(0)
    }

    // ---------------------------------------------
    //                  Drawer
    // ---------------------------------------------
    private var drawerListener: o.n.y_2.b? = null

    val lastAddress = AtomicReference<Address>()

    private fun closeDrawer() {
        // This runs only if the end drawer is open. It closes without animation, with the second
        // argument false.
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.END, false)
        }
    }

    private lateinit var mainMapFragment: MainMapFragment

    // ---------------------------------------------
    //                  Markers
    // ---------------------------------------------
    private var pickupMarker: p.e.a.b.j.i.d? = null
    private var dropOffMarker: p.e.a.b.j.i.d? = null
    private var dropOff2Marker: p.e.a.b.j.i.d? = null

    // ---------------------------------------------
    //              Ride data
    // ---------------------------------------------
    private lateinit var rideRequest: RideRequest

    private fun createRide() {
        a0.a.a.c.c("createRideApi")

        a0.a.a.c.c("=================> 4 " + rideRequest.toString())
        // Each event is handled once through EventObserver. The request button is re-enabled on
        // both success and error, but not while loading.
        viewModel.fetchPrice(rideRequest).observe(this@MainActivity,
            EventObserver { response ->

            if (response.status === Resource.Status.LOADING) {
                a0.a.a.c.c("createRideApi => Loading...")
            } else if (response.status === Resource.Status.SUCCESS) {
                a0.a.a.c.c("createRideApi => Success")

                a0.a.a.c.c("=================> 5 " + viewModel.getActiveRideRequest())

                enableRequestButton(this)

                this.startActivity(
                    Intent(
                        this,
                        LookingForDriverActivity::class.java
                    )
                )
            } else if (response.status === Resource.Status.ERROR) {
                a0.a.a.c.b("createRideApi => Error")

                enableRequestButton(this)

                this.showErrorSnackbar(
                    findViewById<DrawerLayout>(R.id.drawerLayout),
                    getCyteviaErrorMessage(response.error as CyteviaExceptions)
                )
            }
        })
    }

    private var geolocationCoordinate: Coordinate? = null

    private fun getLastAddress(): Address = lastAddress.get()

    private var tryQuotationDialog: p.e.a.c.s.b? = null

    // Input states entered by the user; the top one is the current state.
    val inputStateStack: Stack<UserInputState> = Stack()

    private var bottomSheetRoutePathView: RoutePathView? = null
    private var routePathView: RoutePathView? = null

    private var lastRequestTime: Long = -1L

    private fun onDropOffClick() {
        a0.a.a.c.c("dropOffClickAction")

        // READY_FOR_GETTING_RIDE is pushed before handleBack runs, so the top of the stack already
        // reflects the chosen drop-off.
        inputStateStack.push(READY_FOR_GETTING_RIDE)

        // getLastAddress reads lastAddress with no null check, so this throws if no address has
        // been stored yet.
        addressByKey[dropOffAddressKey] = getLastAddress().address

        dropOffMarker = mainMapFragment.addMarker(
            LatLng(
                getLastAddress().coordinate!!.latitude,
                getLastAddress().coordinate!!.longitude
            ),
            BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
        )

        viewModel.saveLastLocation(
            LatLng(
                getLastAddress().coordinate!!.latitude,
                getLastAddress().coordinate!!.longitude
            )
        )

        // The drop-off coordinate is taken from the marker that was placed, not read again from
        // lastAddress. If addMarker returned null, rideRequest keeps its old drop-off and
        // handleBack is skipped.
        dropOffMarker?.let { marker ->
            val dropOff = Address(getLastAddress().address)
            dropOff.coordinate =
                Coordinate(marker.a().e,  marker.a().f)
            rideRequest.dropOff = dropOff

            handleBack(false)
        }
    }

    // ---------------------------------------------------
    //                  Require Data
    // ---------------------------------------------------
    private fun reloadRideData() {
        viewModel.loadFavoriteLocations()
        viewModel.loadIxraRia()
    }

    private fun requestRideQuote() {
        viewModel.requestPrice(rideRequest)
    }

    // -----------------------------------------------------------
    //                       Handle Intents
    // -----------------------------------------------------------
    private fun handleInputIntents() {
        a0.a.a.c.c(
            "handleInputIntents")
        // Only one extra is handled, checked in this order: geolocation, favorite, then
        // getRideRequestInMainActivity.
        if (intent?.extras?.getString("geolocation") != null) {
            a0.a.a.c.c("handleInputIntents => Has geolocation intent"
            )
            val geo = intent?.extras?.getString("geolocation")

            val coordinate = geo.parseGeolocationString()
            geolocationCoordinate = coordinate

            val sharedCoordinate = geolocationCoordinate
            // The !! throws if the shared string did not parse into a coordinate.
            viewModel.fetchAddress(
                LatLng(
                    sharedCoordinate!!.latitude,
                    sharedCoordinate.longitude
                )
            ).observe(this,
                EventObserver(SharedDestinationResponseHandler(this, sharedCoordinate))
            )

            showTopSnackbar(
                findViewById<DrawerLayout>(R.id.drawerLayout),
                getString(R.string.shared_position_hint)
            )
        } else if (intent?.extras?.getString("favorite") != null) {
            a0.a.a.c.c(
                "handleInputIntents => Has favorite shortCut => " + intent?.extras?.getString(
                    "favorite"
                )
            )

            val favoriteLocationData = intent?.extras?.getString("favorite")

            val favorite = favoriteLocationData.parseFavoriteRouteData()

            showWaitDialog()

            // The favorite route is shown after a fixed 1500 ms delay, while the wait dialog is
            // up. The task gets the parsed route and this activity.
            Handler().postDelayed(
                ShowIxraRiaTask(
                    this,
                    favorite
                ), 1500
            )

        } else if (intent?.extras?.getBoolean("getRideRequestInMainActivity") == true) {

            a0.a.a.c.c("handleInputIntents => INTENT_GET_RIDE_REQUEST_IN_MAIN_ACTIVITY")

            manageBottomSheetsState(BottomSheetType.NoBottomSheet)

            showWaitDialog()
            // After a 1000 ms delay the ride is restored. The active ride request is used if there
            // is one, otherwise a newly saved one.
            Handler().postDelayed({

                dismissDialog()

                val rideRequest =
                    viewModel.getActiveRideRequest() ?: viewModel.saveAndGetRideRequest()

                a0.a.a.c.c("getRideRequest => $rideRequest")

                this.rideRequest = rideRequest

                selectCarCategory(this.rideRequest.carCategory)

                // The states are pushed in the order the user would have entered them. This leaves
                // READY_FOR_GETTING_RIDE on top, so isReadyForGettingRide holds before the markers
                // are set up and handleBack runs.
                inputStateStack.push(PICK_UP)
                inputStateStack.push(DROP_OFF_ONE)
                inputStateStack.push(READY_FOR_GETTING_RIDE)

                setupRideMarkers(false)

                handleBack(false)

            }, 1000)
        }
    }

    // Reads the first two numbers of a shared geolocation as latitude and longitude.
    private fun String?.parseGeolocationString(): Coordinate? {
        a0.a.a.c.c("parseGeolocationString")
        val latLngStrs = ArrayList<String>()
        // The dot is unescaped, so it matches any character, and each match starts at the first
        // two digits it finds. Inside "geo:35.7,51.4" it finds "35.7" and then "51.4". A one-digit
        // or three-digit value is read from a later pair of digits, or not read at all.
        val matcher = Pattern.compile("[0-9][0-9].[0-9]*").matcher(this)
        while (matcher.find()) {
            a0.a.a.c.c("parseGeolocationString => found a latLng: " + matcher.group())
            latLngStrs.add(matcher.group())
        }
        // Fewer than two matches yields null. The caller still applies !! to the result, so a
        // geolocation extra with under two numbers throws there.
        return if (latLngStrs.size < 2) {
            null
        } else {
            Coordinate(latLngStrs[0].toDouble(), latLngStrs[1].toDouble())
        }
    }

    // The shortcut data is ":"-separated; values sit at the odd indexes.
    private fun String?.parseFavoriteRouteData(): IxraRia {
        a0.a.a.c.c("parseFavoriteRouteData")
        // A null input leaves parts null, and the !! on the origin latitude then throws. The input
        // needs at least twelve ":"-separated pieces, or an index past the end throws.
        val parts = this?.split(":")
        a0.a.a.c.c("parseFavoriteRouteData => $parts")
        val routes = IxraRia()
        routes.originAddress = parts?.get(1)
        routes.destinationAddress = parts?.get(3)
        routes.originCoordinate =
            Coordinate(parts?.get(5)?.toDouble()!!, parts!![7].toDouble())
        routes.destinationCoordinate =
            Coordinate(parts[9].toDouble(), parts[11].toDouble())
        return routes
    }

    private val addressByKey = HashMap<String, String>()
    private val pickupAddressKey = "pickupAddress"
    private val dropOffAddressKey = "dropOffAddress"
    private val dropOff2AddressKey = "dropOff2Address"

    /**
     * peek throws EmptyStackException on an empty stack, so these checks need at least one pushed
     * state.
     */
    private fun isReadyForGettingRide(): Boolean =
        inputStateStack.peek() == READY_FOR_GETTING_RIDE
    private fun isPickUpState(): Boolean = inputStateStack.peek() == PICK_UP

    private fun showPriceLoading() {
        findViewById<RelativeLayout>(R.id.loadingPriceRel).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ridePriceWithDiscountLin).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.ridePriceWithoutDiscountLin).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.errorOnLoadingPriceRel).visibility = View.GONE
        findViewById<MaterialButton>(R.id.requestLookingForDriverBtn).isEnabled = false
        findViewById<RelativeLayout>(R.id.discountLayoutRel).visibility = View.GONE
    }

    private var fareMultiplier = 1.51
    val ixraRia = ArrayList<IxraRia>()

    private var bottomSheetHeight = 200

}
