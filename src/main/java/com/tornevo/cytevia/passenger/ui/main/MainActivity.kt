/*
 * Runs the passenger's main map screen. The user picks a pickup point, then a drop-off point,
 * using the centre pins, favorites, a shared location or a launcher shortcut, sees the route and a
 * price, and then asks for a driver. The current step lives in inputStateStack: pin taps, favorite
 * picks and intents push states, the back button pops them, and handleBack redraws the markers,
 * labels and panels for whatever state is on top. Camera callbacks send the map centre to
 * RideViewModel for address and nearby-driver lookups, and the results come back through observer
 * classes registered in onCreate that call public methods here. Bottom sheets, the drawer,
 * launched screens and the price area are switched by helper methods and by companion functions
 * that take the activity as an argument.
 */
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
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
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
import app.factory.state.ShowFavoriteRouteTask
import app.util.EventObserver
import app.ui.route.ItemClickListener
import app.ui.route.RoutePathView

import android.Manifest
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DimensionUtils.dpToPx
import app.util.DimensionUtils.dpToPxInt
import app.factory.state.AddressObserver
import app.factory.state.BottomNavigationListener
import app.factory.state.DeviceInfoUpdateHandler
import app.factory.state.DialogShowListener
import app.factory.state.DismissClickListener
import app.factory.state.DrawLine2PointsCoroutine
import app.factory.state.DrawLine3PointsCoroutine
import app.factory.state.DriversAroundMeObserver
import app.factory.state.ExtraServicesResponseHandler
import app.factory.state.FavoriteLocationObserver
import app.factory.state.FavoriteRouteObserver
import app.factory.state.IncreaseCreditBottomSheet
import app.factory.state.LogoutClickListener
import app.factory.state.MapReadyCallback
import app.factory.state.PricingResultHandler
import app.factory.state.RemainsResultHandler
import app.factory.state.RideStateObserver
import app.factory.state.SearchPlaceClickListener
import app.util.dpToPx
import app.resource.ids.ViewIds.*
import app.ui.main.favorite.ExtraServiceAdapter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.taxi.app.passenger.util.CoroutineUtils
import com.tornevo.cytevia.passenger.BuildConfig
import app.util.DimensionUtils
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.CarCategory
import com.tornevo.cytevia.passenger.data.model.Driver
import com.tornevo.cytevia.passenger.data.model.ExtraService
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.data.model.PricingResponse
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.data.model.RowCategory
import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity
import com.tornevo.cytevia.passenger.ui.profile.ProfileActivity
import com.tornevo.cytevia.passenger.ui.ride_history.RideHistoryActivity
import com.tornevo.cytevia.passenger.ui.ride_options.RideOptionsActivity
import com.tornevo.cytevia.passenger.ui.search_place.SearchPlaceActivity
import com.tornevo.cytevia.passenger.ui.wallet.WalletActivity
import com.tornevo.cytevia.passenger.ui.webview.GenericWebViewActivity
import java.util.UUID
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.CouponClickListener

/**
 * Main activity
 */
@Suppress("TooManyFunctions")
class MainActivity : BaseActivity(), View.OnClickListener, GoogleMap.OnCameraIdleListener,
    GoogleMap.OnCameraMoveStartedListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, ItemClickListener<ExtraService.Row.ExtraItem> {

    private var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>? = null
    /**
     * Behavior of the extra-service sheet. It is set in onCreate and expanded by
     * manageBottomSheetsState(ExtraService). Hiding it resets the panels through the callback
     * added by setBottomSheetHiddenListener.
     */
    lateinit var extraServiceBehavior: BottomSheetBehavior<RelativeLayout>

    /**
     * Created in onCreate from viewModelFactory. Every lookup, saved location and observed result
     * on this screen goes through it, so it must exist before any click, camera or intent handler
     * runs.
     */
    lateinit var viewModel: RideViewModel

    private var googleApiClient: GoogleApiClient? = null

    /**
     * Holds the coroutine most recently launched by drawLineBetweenPoints; each launch overwrites
     * it.
     */
    private var drawJob: Job? = null

    /**
     * Selects the panel that manageBottomSheetsState shows. RideOption has no branch there, so
     * passing it changes nothing on screen.
     */
    enum class BottomSheetType {
        NoBottomSheet,
        ExtraService,
        Favorites,
        FavoriteLocation,
        RideOption
    }

    private val className = MainActivity::class.java.name

    /**
     * Shows a bottom sheet that offers to ask for the price again. A sheet that is already showing
     * is dismissed first, so only one instance is on screen. The confirm button only calls
     * requestRideQuote and leaves the sheet open; the decline text dismisses the sheet and drops
     * the reference.
     */
    fun showTryQuotationDialog() {
        tryQuotationDialog?.let { dialog ->

            if (dialog.isShowing) dialog.dismiss()
        }

        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.bottom_sheet_try_quotation, null)

        // A new dialog with the app's bottom-sheet theme is built on every call; the inflated view
        // is attached to it just before show.
        tryQuotationDialog = BottomSheetDialog(this,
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

                // With the field null, the next call skips the dismiss step at its start.
                tryQuotationDialog = null

            }

        tryQuotationDialog?.setContentView(view)
        tryQuotationDialog?.show()
    }

    /**
     * False from the moment onCameraMoveStarted fires until setMapReady writes it again. onClick
     * ignores taps on both pins while it is false.
     */
    private var cameraIdle = false

    // ---------------------------------------------
    //              Bottom Sheets
    // ---------------------------------------------
    private fun closeBottomSheets() {
        Timber.d("closeBottomSheetsAndUpdateCurrentLocationPosition")

        // Hides both sheets and removes the highlight from the bottom navigation. It is called
        // when the current-location button is tapped, when a gesture moves the camera and when the
        // ride view opens.
        val mainMapBottomNavigationView =
            findViewById<BottomNavigationView>(R.id.mainMapBottomNavigationView)
        // Making group 0 non-checkable removes the highlight from every item in the group, which
        // matches the closed sheets.
        mainMapBottomNavigationView.menu.setGroupCheckable(0, false, true)

        manageBottomSheetsState(BottomSheetType.NoBottomSheet)

        setCurrentLocationOffset(0)
    }

    // Shows the bottom navigation. With isCheckable false no item is highlighted, which
    // BottomNavigationListener reads as "that item's sheet is closed".
    fun showBottomNavigationBar(isCheckable: Boolean) {
        findViewById<BottomNavigationView>(R.id.mainMapBottomNavigationView).apply {
            visibility = View.VISIBLE
            menu.setGroupCheckable(0, isCheckable, true)
        }
    }

    // ---------------------------------------------
    //                  Drawer
    // ---------------------------------------------
    var drawerListener: ViewModelProvider.Factory? = null

    /**
     * The address the user last chose. setSelectedAddress and onFavoriteLocationItemClick write
     * it; placePickupMarker and onDropOffClick read it through getLastAddress.
     */
    val lastAddress = AtomicReference<Address>()

    /**
     * Closes the end-side drawer without animation, and only when it is open.
     */
    private fun closeDrawer() {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.END, false)
        }
    }

    /**
     * The map fragment taken from the layout in onCreate. Markers, camera moves, driver icons and
     * map clearing all go through it.
     */
    lateinit var mainMapFragment: MainMapFragment

    // ---------------------------------------------
    //                  Markers
    // ---------------------------------------------
    private var pickupMarker: Marker? = null
    /**
     * Marker of the first drop-off. It is set by onDropOffClick, by placePickupMarker on the
     * shared-location path, by favorite routes and by the ride-marker setup. handleBack(true)
     * removes it when the user steps back into drop-off selection.
     */
    private var dropOffMarker: Marker? = null
    /**
     * Marker of the second destination. Only setupRideMarkers creates it, and resetRideToSingle
     * removes it.
     */
    private var dropOff2Marker: Marker? = null

    // ---------------------------------------------
    //              Ride data
    // ---------------------------------------------
    lateinit var rideRequest: RideRequest

    /**
     * Sends rideRequest through viewModel.fetchPrice and reacts to each status of the returned
     * event. LOADING is only logged. SUCCESS enables the request button again and opens
     * LookingForDriverActivity. ERROR enables the button again and shows the error message in a
     * snackbar on the drawer layout.
     */
    fun createRide() {
        Timber.d("createRideApi")

        Timber.d("=================> 4 " + rideRequest.toString())
        viewModel.fetchPrice(rideRequest).observe(this@MainActivity,
            EventObserver { response ->

            if (response.status === Resource.Status.LOADING) {
                Timber.d("createRideApi => Loading...")
            } else if (response.status === Resource.Status.SUCCESS) {
                Timber.d("createRideApi => Success")

                Timber.d("=================> 5 " + viewModel.getActiveRideRequest())

                enableRequestButton(this)

                this.startActivity(
                    Intent(
                        this,
                        LookingForDriverActivity::class.java
                    )
                )
            } else if (response.status === Resource.Status.ERROR) {
                Timber.e("createRideApi => Error")

                enableRequestButton(this)

                // The ERROR resource must carry a CyteviaExceptions, because the error is cast to
                // that type to build the message.
                this.showErrorSnackbar(
                    findViewById<DrawerLayout>(R.id.drawerLayout),
                    getCyteviaErrorMessage(response.error as CyteviaExceptions)
                )
            }
        })
    }

    private fun subscribeToRequestRide() {
        Timber.d("subscribeToRequestRide")
        // Nothing is observed here: reading viewModel.activeRideStatus starts the ride check, so the
        // request is observed only on a tap of requestLookingForDriverBtn (onClick) and in createRide.
    }

    /**
     * Coordinate parsed from a shared geolocation intent. While it is non-null, placing the pickup
     * also places the drop-off marker at this point.
     */
    var geolocationCoordinate: Coordinate? = null

    /**
     * The declared return type is non-null, so calling this before any address has been stored
     * throws a NullPointerException.
     */
    private fun getLastAddress(): Address = lastAddress.get()

    /**
     * The try-again quote sheet that is showing, or null once it has been declined.
     */
    private var tryQuotationDialog: BottomSheetDialog? = null

    // Input states entered by the user; the top one is the current state.
    val inputStateStack: Stack<UserInputState> = Stack()

    private var bottomSheetRoutePathView: RoutePathView? = null
    private var routePathView: RoutePathView? = null

    /**
     * Shown as the passenger's credit in the ride view and passed as passengerRemains by
     * showIncreaseCreditSheet. -1 means unknown, and the ride view then prints the undefined text.
     */
    var lastRequestTime: Long = -1L

    /**
     * Confirms the map centre as the first drop-off. It pushes READY_FOR_GETTING_RIDE, stores the
     * label, drops a marker, saves the point as the last location and copies the point into
     * rideRequest.dropOff. Then handleBack(false) switches to the ride view, which asks for a
     * price.
     */
    private fun onDropOffClick() {
        Timber.d("dropOffClickAction")

        // Pushed before handleBack runs, so handleBack sees READY_FOR_GETTING_RIDE on top. The
        // back button later pops it to return to drop-off selection.
        inputStateStack.push(READY_FOR_GETTING_RIDE)

        addressByKey[dropOffAddressKey] = getLastAddress().address

        dropOffMarker = mainMapFragment.addMarker(
            LatLng(
                getLastAddress().coordinate!!.latitude,
                getLastAddress().coordinate!!.longitude
            ),
            BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
        )

        // The point is saved here because onCameraIdle stops saving the centre once the ride view
        // is active.
        viewModel.saveLastLocation(
            LatLng(
                getLastAddress().coordinate!!.latitude,
                getLastAddress().coordinate!!.longitude
            )
        )

        // rideRequest.dropOff takes the marker's position. If addMarker returned null, the
        // drop-off stays unset and the view does not switch.
        dropOffMarker?.let { marker ->
            val dropOff = Address(getLastAddress().address)
            dropOff.coordinate =
                Coordinate(marker.position.latitude,  marker.position.longitude)
            rideRequest.dropOff = dropOff

            handleBack(false)
        }
    }

    // ---------------------------------------------------
    //                  Require Data
    // ---------------------------------------------------
    private fun reloadRideData() {
        // Starts both favorite loads. The results arrive in FavoriteLocationObserver and
        // FavoriteRouteObserver, which onCreate registers.
        viewModel.loadFavoriteLocations()
        viewModel.loadFavoriteRoutes()
    }

    private fun loadFavorites() = reloadRideData()

    /**
     * Asks the ViewModel for a price for the current rideRequest. The answer reaches
     * PricingResultHandler through priceResult, which onCreate observes.
     */
    fun requestRideQuote() {
        viewModel.requestPrice(rideRequest)
    }

    // -----------------------------------------------------------
    //                       Handle Intents
    // -----------------------------------------------------------
    fun handleInputIntents() {
        Timber.d(
            "handleInputIntents")
        // Handles at most one of three extras, checked in this order: a shared geolocation, a
        // favorite-route shortcut, and a flag that rebuilds the active ride request. The last two
        // show a wait dialog and run their work after a delay.
        if (intent?.extras?.getString("geolocation") != null) {
            Timber.d("handleInputIntents => Has geolocation intent"
            )
            val geo = intent?.extras?.getString("geolocation")

            // The result is null when the text holds fewer than two matches of
            // parseGeolocationString's pattern; the !! below then throws.
            val coordinate = geo.parseGeolocationString()
            geolocationCoordinate = coordinate

            val sharedCoordinate = geolocationCoordinate
            // Resolves the shared point to an address with cancellable = false.
            // SharedDestinationResponseHandler receives the result together with the coordinate.
            viewModel.getAddressApi(
                LatLng(
                    sharedCoordinate!!.latitude,
                    sharedCoordinate.longitude
                ), cancellable = false
            ).observe(this,
                EventObserver(SharedDestinationResponseHandler(this, sharedCoordinate))
            )

            // Tells the user that the shared point is in use while the address lookup runs.
            showTopSnackbar(
                findViewById<DrawerLayout>(R.id.drawerLayout),
                getString(R.string.shared_position_hint)
            )
        } else if (intent?.extras?.getString("favorite") != null) {
            Timber.d(
                "handleInputIntents => Has favorite shortCut => " + intent?.extras?.getString(
                    "favorite"
                )
            )

            val favoriteLocationData = intent?.extras?.getString("favorite")

            // Expects the colon-separated layout that updateShortcuts writes into the shortcut
            // intent data.
            val favorite = favoriteLocationData.parseFavoriteRouteData()

            showWaitDialog()

            // ShowFavoriteRouteTask runs on this thread's looper 1500 ms later with the parsed
            // route.
            Handler().postDelayed(
                ShowFavoriteRouteTask(
                    this,
                    favorite
                ), 1500
            )

        } else if (intent?.extras?.getBoolean("getRideRequestInMainActivity") == true) {

            Timber.d("handleInputIntents => INTENT_GET_RIDE_REQUEST_IN_MAIN_ACTIVITY")

            // Hides any open bottom sheet before the ride view is rebuilt.
            manageBottomSheetsState(BottomSheetType.NoBottomSheet)

            showWaitDialog()
            Handler().postDelayed({

                dismissDialog()

                // Uses the ViewModel's active request, or the one it saves and returns when there
                // is no active request.
                val rideRequest =
                    viewModel.getActiveRideRequest() ?: viewModel.saveAndGetRideRequest()

                Timber.d("getRideRequest => $rideRequest")

                this.rideRequest = rideRequest

                // Selecting the stored car category again updates the car icons and asks for a new
                // price.
                selectCarCategory(this.rideRequest.carCategory)

                // All three states are pushed so that the back button steps from the ride view to
                // drop-off selection and then to pickup selection, as if the user had picked each
                // point.
                inputStateStack.push(PICK_UP)
                inputStateStack.push(DROP_OFF_ONE)
                inputStateStack.push(READY_FOR_GETTING_RIDE)

                // Draws the markers from the request without positioning labels. handleBack then
                // opens the ride view, which binds the labels itself.
                setupRideMarkers(false)

                handleBack(false)

            }, 1000)
        }
    }

    // Reads the first two numbers of a shared geolocation as latitude and longitude.
    private fun String?.parseGeolocationString(): Coordinate? {
        Timber.d("parseGeolocationString")
        val latLngStrs = ArrayList<String>()
        // The dot in the pattern matches any character, and each match needs two leading digits.
        // For "geo:35.6892,51.3890" the matches are 35.6892 and 51.3890, which become latitude and
        // longitude. Any matches after the first two are ignored.
        val matcher = Pattern.compile("[0-9][0-9].[0-9]*").matcher(this)
        while (matcher.find()) {
            Timber.d("parseGeolocationString => found a latLng: " + matcher.group())
            latLngStrs.add(matcher.group())
        }
        return if (latLngStrs.size < 2) {
            null
        } else {
            Coordinate(latLngStrs[0].toDouble(), latLngStrs[1].toDouble())
        }
    }

    // The shortcut data is ":"-separated; values sit at the odd indexes.
    private fun String?.parseFavoriteRouteData(): FavoriteRoute {
        Timber.d("parseFavoriteRouteData")
        val parts = this?.split(":")
        Timber.d("parseFavoriteRouteData => $parts")
        val routes = FavoriteRoute()
        // For "origin address:A:destinations address:B:origin lat:35.7:origin lng:51.4:destination
        // lat:35.8:destination lng:51.3", split gives A at index 1, B at index 3 and the numbers
        // at 5, 7, 9 and 11. An address that contains a colon shifts every later index.
        routes.originAddress = parts?.get(1)
        routes.destinationAddress = parts?.get(3)
        routes.originCoordinate =
            Coordinate(parts?.get(5)?.toDouble()!!, parts!![7].toDouble())
        routes.destinationCoordinate =
            Coordinate(parts[9].toDouble(), parts[11].toDouble())
        return routes
    }

    /**
     * Label text for each marker card, keyed by the three key fields below. Marker-placing code
     * fills it, and the label-binding methods read it.
     */
    val addressByKey = HashMap<String, String>()
    private val pickupAddressKey = "pickupAddress"
    val dropOffAddressKey = "dropOffAddress"
    private val dropOff2AddressKey = "dropOff2Address"

    /**
     * The state checks read the top of inputStateStack with peek, which throws EmptyStackException
     * on an empty java.util.Stack. onCreate pushes PICK_UP so the stack starts non-empty.
     */
    private fun isReadyForGettingRide(): Boolean =
        inputStateStack.peek() == READY_FOR_GETTING_RIDE
    fun isPickUpState(): Boolean = inputStateStack.peek() == PICK_UP

    // A ride is active once pickup and drop-off are set and the ride options are shown.
    fun isRideActive(): Boolean = isReadyForGettingRide()
    /**
     * True in every state except READY_FOR_GETTING_RIDE. onCameraIdle uses it to decide whether
     * the new centre needs an address.
     */
    private fun isSelectingAddress(): Boolean = !isReadyForGettingRide()

    /**
     * Puts the price area into its loading look. The spinner shows, both price layouts, the error
     * row and the discount row are hidden, and the request button stays disabled until a price
     * handler enables it.
     */
    fun showPriceLoading() {
        findViewById<RelativeLayout>(R.id.loadingPriceRel).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ridePriceWithDiscountLin).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.ridePriceWithoutDiscountLin).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.errorOnLoadingPriceRel).visibility = View.GONE
        findViewById<MaterialButton>(R.id.requestLookingForDriverBtn).isEnabled = false
        findViewById<RelativeLayout>(R.id.discountLayoutRel).visibility = View.GONE
    }

    /**
     * Used only as the threshold in the two label-binding methods. A label moves left when the
     * screen width divided by the marker's x is below 1.51, which means the marker lies past about
     * 0.66 of the width.
     */
    private var fareMultiplier = 1.51
    /**
     * Routes that updateShortcuts turns into launcher shortcuts; only the first five are used.
     */
    val favoriteRoutes = ArrayList<FavoriteRoute>()

    /**
     * Pixel height of the extra-service sheet. initializeExtraServiceBottomSheet computes it and
     * manageBottomSheetsState(ExtraService) applies it; it is 0 until then.
     */
    private var bottomSheetHeight: Int = 0

    private var isRequestInProgress = false

    /**
     * Confirms the map centre as the pickup point. It pushes DROP_OFF_ONE, stores the label, adds
     * the marker, moves the camera and fills rideRequest.pickup. With no shared coordinate,
     * handleBack(false) moves on to drop-off selection. With a shared coordinate, the drop-off
     * marker goes on that point and the flow jumps straight to READY_FOR_GETTING_RIDE.
     */
    fun placePickupMarker() {
        inputStateStack.push(UserInputState.DROP_OFF_ONE)
        // The label is stored before the marker is added, because handleBack may bind labels right
        // after.
        addressByKey[pickupAddressKey] = getLastAddress().address
        val fragment = mainMapFragment
        pickupMarker = fragment.addMarker(
            LatLng(getLastAddress().coordinate!!.latitude, getLastAddress().coordinate!!.longitude),
            BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_marker)
        )
        pickupMarker?.let {
            // The camera target is 0.003 degrees south of the marker, so at zoom 16 the marker
            // sits above the screen centre.
            fragment.animateCamera(LatLng(it.position.latitude - 0.003, it.position.longitude), 16F)
            rideRequest.pickup = Address(getLastAddress().address).apply {
                coordinate = Coordinate(it.position.latitude, it.position.longitude)
            }
            val coordinate = geolocationCoordinate
            if (coordinate == null) {
                handleBack(false)
            } else {
                Timber.d("simualteDropoffClick")
                dropOffMarker = fragment.addMarker(
                    LatLng(coordinate.latitude, coordinate.longitude),
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
                )
                // Pushing READY_FOR_GETTING_RIDE here skips the drop-off pin step, so handleBack
                // opens the ride view at once.
                inputStateStack.push(UserInputState.READY_FOR_GETTING_RIDE)
                handleBack(false)
            }
        }
    }

    /**
     * Restores the pickup-selection layout. The search icon, pickup pin, location button and
     * navigation are shown; the drop-off pins, ride panel, back button and marker labels are
     * hidden; drawn route lines are removed and the search bar becomes clickable again.
     */
    fun resetMapViews() {
        // resetting the map view names or image views
        searchPlaceIv.visibility = View.VISIBLE
        dropoffPinIv.visibility = View.GONE
        dropoff2PinIv.visibility = View.GONE
        mainRideOptionsBottomSheet.visibility = View.GONE
        rideRequestLin.visibility = View.GONE
        backPressBtn.visibility = View.GONE
        pickupMarkerLabelRel.visibility = View.INVISIBLE
        dropOffMarkerLabelRel.visibility = View.INVISIBLE
        dropOff2MarkerLabelRel.visibility = View.INVISIBLE
        pickupPinIv.visibility = View.VISIBLE
        currentLocationIv.visibility = View.VISIBLE
        findViewById<BottomNavigationView>(R.id.mainMapBottomNavigationView).visibility = View.VISIBLE

        // clearing drawn lines
        drawLineRel.removeAllViews()

        // enabling click on search bar
        searchResultTv.isClickable = true
    }

    /**
     * Each address text view is made single-line and selected; a TextView's marquee only scrolls
     * while the view is selected.
     */
    fun enableMarqueeText() {
        searchResultTv.apply {
            setSingleLine()
            isSelected = true
        }
        pickupAddressNameTv.apply {
            setSingleLine()
            isSelected = true
        }
        dropOffAddressNameTv.apply {
            setSingleLine()
            isSelected = true
        }
        dropOff2AddressNameTv.apply {
            setSingleLine()
            isSelected = true
        }
    }

    /**
     * On API 25 and above, replaces all dynamic launcher shortcuts with one per favorite route, up
     * to five. Each shortcut opens LauncherActivity with action FAVORITE_SHORTCUT. The route is
     * encoded in the intent data as label:value pairs joined by colons, the layout that
     * parseFavoriteRouteData reads by index.
     */
    fun updateShortcuts() {
        Timber.d("shortCutManager")
        if (Build.VERSION.SDK_INT >= 25) {
            val shortCutManager = getSystemService(ShortcutManager::class.java)
            // Clearing first means routes that were removed since the last call leave no stale
            // shortcut behind.
            shortCutManager?.removeAllDynamicShortcuts()
            // Shortcut ids run first0, first1 and so on, one per route index.
            for (i in favoriteRoutes.indices) {
                // this intent will be used when a shortcut is clicked
                val intent = Intent(this, LauncherActivity::class.java)
                intent.action = "FAVORITE_SHORTCUT"
                intent.data = Uri.parse("origin address:" + favoriteRoutes[i].originAddress + ":" + "destinations address:" + favoriteRoutes[i].destinationAddress + ":" + "origin lat:" + favoriteRoutes[i].originCoordinate?.latitude + ":" + "origin lng:" + favoriteRoutes[i].originCoordinate?.longitude + ":" + "destination lat:" + favoriteRoutes[i].destinationCoordinate?.latitude + ":" + "destination lng:" + favoriteRoutes[i].destinationCoordinate?.longitude  )
                // clear the existing task and back stack when the shortcut is opened
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // The '|' in the route name is replaced by a fixed separator text for the label. A
                // route with a null name makes the !! below throw.
                val pickupsplitted = favoriteRoutes[i].name?.replace("|"," به ")
                // create shortcut
                val shortcut = ShortcutInfo.Builder(this, "first$i")
                    .setShortLabel(pickupsplitted!!)
                    .setIcon(Icon.createWithResource(this, R.drawable.icon_favorite_route_shortcut))
                    .setIntent(intent)
                    .build()
                Timber.d("shortCutManager => data => ${intent.extras.toString()}")
                // add shortcut to system
                shortCutManager!!.addDynamicShortcuts(listOf(shortcut))
                // max shortcuts, which is 5
                if (i == 4) {
                    Timber.d("shortCutManger => if 4")
                    break
                }
            }
        }
    }

    fun showIncreaseCreditSheet() {
        Timber.d("showIncreaseCreditBottomSheet")
        val increaseCreditBottomSheet = IncreaseCreditBottomSheet()
        increaseCreditBottomSheet.arguments = Bundle().apply {
            // The credit value is passed as is, including -1 when it is unknown.
            putLong("passengerRemains", lastRequestTime)
        }
        increaseCreditBottomSheet.show(
            supportFragmentManager,
            "increase_credit_bottom_sheet"
        )
    }

    /**
     * Moves the camera once the location client connects. When p.e.a.c.e0.d.c(this) is true, the
     * camera goes to the fused provider's last location, or to the location saved in the ViewModel
     * if there is no fix. When the check is false, nothing moves here.
     */
    override fun onConnected(bundle: Bundle?) {
        Timber.d("GoogleApiClient => onConnected")
        if (p.e.a.c.e0.d.c(this)) {
            Timber.d("GoogleApiClient => onConnected => location permission granted")
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            // The listener runs later, on success only; a failed lookup moves nothing.
            fusedLocationClient.lastLocation.addOnSuccessListener {
                if (it != null) {
                    Timber.d("GoogleApiClient => onConnected => has last location")
                    mainMapFragment.moveCameraToSelectedLocationForFirstTime(LatLng(it.latitude, it.longitude))
                } else {
                    Timber.d("GoogleApiClient => onConnected => doesn't have last location")
                    mainMapFragment.moveCameraToSelectedLocationForFirstTime(viewModel.getLastLocation())
                }
            }
        } else {
            Timber.e("GoogleApiClient => onConnected => location permission not granted")
        }
    }

    /**
     * Starts the given screen with request code 1000, so its result is handled in the first block
     * of onActivityResult.
     */
    fun launchActivity(intent: Intent) {
        Timber.d("startActivityWithAnimationAndCloseRequestCode")
        startActivityForResult(intent, 1000)
    }

    /**
     * Runs each time the camera settles. Outside the ride view, the centre is saved as the last
     * location. While an address is still being chosen, the address of the centre and the drivers
     * around it are also requested, with the drivers query sent as "lat,lng".
     */
    override fun onCameraIdle() {
        Timber.d("onCameraIdle")
        val target = mainMapFragment.googleMap.cameraPosition.target
        if (!isRideActive()) {
            viewModel.saveLastLocation(LatLng(target.latitude, target.longitude))
        }
        if (isSelectingAddress()) {
            Timber.d("onCameraIdle => user input state => $inputStateStack.peek()")
            viewModel.requestAddress(LatLng(target.latitude, target.longitude))
                .requestDriversAroundMe("${target.latitude},${target.longitude}")
        }
    }

    /**
     * Registers an observer on userProfileResult that shows the trimmed full name in the drawer
     * header. Each call adds another observer.
     */
    fun observeUserProfile() {
        viewModel.userProfileResult.observe(this, Observer {
            it?.let { userProfile ->
                userNameTv.text = userProfile.fullName.trim()
            }
        })
    }

    /**
     * Builds a ready ride from a favorite route with no pin taps. The caller resets the stack to
     * PICK_UP first. Pushing DROP_OFF_ONE and READY_FOR_GETTING_RIDE lets the back button unwind
     * as if both points had been picked. Both markers and both rideRequest points come from the
     * route, and handleBack(false) opens the ride view. Every address and coordinate of the route
     * must be non-null.
     */
    fun createRideRequestFromRoute(routes: FavoriteRoute) {
        // pretending a new ride request is created
        Timber.d("createRideRequestWithRoute")
        inputStateStack.push(UserInputState.DROP_OFF_ONE)
        inputStateStack.push(UserInputState.READY_FOR_GETTING_RIDE)
        // Label texts are set before the ride view binds them.
        addressByKey[pickupAddressKey] = routes.originAddress!!
        addressByKey[dropOffAddressKey] = routes.destinationAddress!!
        val fragment = mainMapFragment
        pickupMarker = fragment.addMarker(
            LatLng(routes.originCoordinate!!.latitude, routes.originCoordinate!!.longitude),
            BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_marker)
        )
        pickupMarker?.let {
            rideRequest.pickup = Address(routes.originAddress!!).apply {
                coordinate = Coordinate(it.position.latitude, it.position.longitude)
            }
        }
        dropOffMarker = fragment.addMarker(
            LatLng(routes.destinationCoordinate!!.latitude, routes.destinationCoordinate!!.longitude),
            BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
        )
        dropOffMarker?.let {
            // Frames both markers; the pickup marker added above must exist.
            fragment.zoomToPositions(arrayOf(pickupMarker!!.position, it.position))
            rideRequest.dropOff = Address(routes.destinationAddress!!).apply {
                coordinate = Coordinate(it.position.latitude, it.position.longitude)
            }
        }
        // With READY_FOR_GETTING_RIDE on top, this opens the ride view and requests a price.
        handleBack(false)
    }

    lateinit var drawerHelper: RoutePathView

    /**
     * Handles results from the launched screens in independent blocks. Request code 1000 covers
     * drawer and search screens, 1003 covers ride options, and 10000 covers the settings screen.
     * Result codes 850 and 950 are acted on whatever the request code is. super is called last.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        Timber.d("onActivityResult =>")
        Timber.d("onActivityResult => request Code => $requestCode")
        Timber.d("onActivityResult => result Code  => $resultCode")

        if (requestCode == 1000) {

            // Result code 1001 only closes the drawer; it is checked separately from the when
            // below.
            if (resultCode == 1001)
                closeDrawer()

            when (resultCode) {
                // Registers the profile observer again, so the drawer header shows the updated
                // name.
                MainActivity.PROFILE_UPDATE_RESULT_CODE -> {
                    Timber.d("onActivityResult => Update Profile UI In Drawer Header")
                    observeUserProfile()
                }
                // Favorites changed elsewhere: the drawer closes and both lists reload.
                MainActivity.FAVORITE_LOCATIONS_UPDATE_RESULT_CODE -> {
                    Timber.d("onActivityResult => Update Favorite List")
                    closeDrawer()
                    reloadRideData()
                }
                // A favorite route was chosen. Favorites reload if the result asks for it, the
                // stack goes back to PICK_UP, any second destination is dropped and the map is
                // cleared; then the ride is built from the returned route.
                FAVORITE_ROUTE_SELECT_RESULT_CODE -> {

                    closeDrawer()

                    if (data != null) {
                        data.extras?.let {
                            val requiredUpdate =
                                it.getInt("updateIsRequiredForFavorites")

                            // reload favorites when the result asks for it
                            if (requiredUpdate == FAVORITE_LOCATIONS_UPDATE_RESULT_CODE) {
                                Timber.d("onActivityResult => update is required")
                                reloadRideData()
                            }
                        }
                    }

                    // start over from pick-up
                    inputStateStack.clear()
                    inputStateStack.push(UserInputState.PICK_UP)

                    resetRideToSingle()

                    // clear map
                    mainMapFragment.clearMap()

                    Timber.d("onActivityResult => create ride From data object => ")
                    Timber.d("onActivityResult => create ride From data object =>  => object => ${data?.extras?.getParcelable<FavoriteRoute>("favoriteRouteObject")}")

                    val favoriteRouteObject =
                        data?.extras?.getParcelable<FavoriteRoute>("favoriteRouteObject")

                    // A FavoriteRoute under "favoriteRouteObject" is required with this result
                    // code; without one the !! throws after the stack and map were already reset.
                    createRideRequestFromRoute(favoriteRouteObject!!)
                }
                // A favorite location was chosen. While a point is still being picked, the
                // location becomes the chosen address and its marker is placed after the map
                // moves. In the ride view, the ride is dropped instead: the map is cleared, the
                // stack reset to PICK_UP, the favorites sheet shown and the camera moved to the
                // location.
                FAVORITE_LOCATION_SELECT_RESULT_CODE -> {

                    // resetRideToSingle runs first in every case, so a second destination never
                    // survives a favorite pick.
                    resetRideToSingle()

                    closeDrawer()

                    if (data != null) {
                        // reload favorites when the result asks for it

                        data.extras?.let {
                            val requiredUpdate =
                                it.getInt("updateIsRequiredForFavorites")
                            if (requiredUpdate == FAVORITE_LOCATIONS_UPDATE_RESULT_CODE) {
                                Timber.d("onActivityResult => update is required")
                                reloadRideData()
                            }
                        }

                    }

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
                                // The favorite's address must be non-null. Its coordinate is
                                // passed as is and dereferenced in onFavoriteLocationItemClick.
                                onFavoriteLocationItemClick(
                                    Address(
                                        favoriteLocationObject!!.address!!,
                                        favoriteLocationObject.coordinate
                                    )
                                )
                            }
                        }
                    } else if (inputStateStack.peek() == UserInputState.READY_FOR_GETTING_RIDE) {
                        mainMapFragment.clearMap()
                        inputStateStack.clear()
                        resetMapViews()
                        inputStateStack.push(UserInputState.PICK_UP)
                        manageBottomSheetsState(BottomSheetType.Favorites)
                        mainMapFragment.resetPaddingAndEnableControls()
                        // The camera moves to the favorite, which must carry a coordinate under
                        // favoriteLocationObject.
                        mainMapFragment.moveCameraToSelectedLocationForFirstTime(
                            LatLng(
                                data?.extras?.getParcelable<FavoriteLocation>("favoriteLocationObject")?.coordinate?.latitude!!,
                                data.extras?.getParcelable<FavoriteLocation>("favoriteLocationObject")?.coordinate?.longitude!!
                            )
                        )
                        pickupMarker!!.remove()
                    }

                    Timber.d("onActivityResult => move camera to favorite location")

                    Timber.d("onActivityResult => move camera to favorite location => object => ${data?.extras?.getParcelable<FavoriteLocation>("favoriteLocationObject")}")

                }
                // A search result: the map moves to the coordinate under latLngSearchActivity,
                // which must be present.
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

        // Ride options return the edited request as JSON. A parsed object replaces rideRequest,
        // and the markers are redrawn with their labels.
        if (requestCode == 1003) {
            when (resultCode) {
                ride_options_result_code -> {

                    val dataFromRideOptions =
                        data?.extras?.getString("rideRequestIntentDataFromRideOptions", "")
                    Timber.d("onActivityResult =>" + " its rideRequest => $dataFromRideOptions")

                    // Gson returns null for an empty string, so a missing extra, which defaults to
                    // "", leaves rideRequest unchanged.
                    val gson = Gson().fromJson(dataFromRideOptions, RideRequest::class.java)
                    if (gson != null) {
                        rideRequest = gson
                        setupRideMarkers(true)
                    }
                }
            }
        }

        // Returning from the settings screen that the snackbar in onRequestPermissionsResult opens
        // with code 10000 restarts location updates and calls disableMapControlsIfAttached.
        if (requestCode == 10000) {
            mainMapFragment.initLocationUpdates()
            mainMapFragment.disableMapControlsIfAttached()
        }

        // UPDATE FAVORITE ADDRESS WHEN USER SELECT A SUGGESTED FAVORITE
        if (resultCode == 850 /*suggestFavoriteActivityResultCodeForLocation*/) {

            // Result codes 850 and 950 each show their confirmation message and reload both
            // favorite lists.
            Timber.d("onActivityResult => update favorite location when comes from suggestion ")

            val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)

            val locationUpdatedMessage =
                getString(R.string.suggested_favorite_location_added)
            showTopSnackbar(drawerLayout, locationUpdatedMessage)

            reloadRideData()
        }

        // UPDATE FAVORITE ROUTE WHEN USER SELECT A SUGGESTED FAVORITE
        if (resultCode == 950 /*suggestFavoriteActivityResultCodeForRoute*/) {

            Timber.d("onActivityResult => update favorite location when comes from suggestion ")

            val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
            val routeUpdatedMessage =
                getString(R.string.suggested_favorite_route_added)
            showTopSnackbar(drawerLayout, routeUpdatedMessage)

            reloadRideData()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back closes the drawer if it is open. Otherwise it steps back one input state. At pickup it
     * hides open sheets or finishes the screen. At the first drop-off it pops to pickup. At the
     * second drop-off it also resets the ride type to SINGLE. In the ride view it drops extra
     * stops, stops ride updates and pops to drop-off. handleBack(true) then redraws for the new
     * top state and removes the marker of the step being redone.
     */
    override fun onBackPressed() {

        // close drawer if opened
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END)
        } else {
            val peek = inputStateStack.peek()
            if (peek != null) {
                when (peek) {
                    UserInputState.PICK_UP -> {
                        // At pickup, an open extra-service or favorites sheet is hidden first;
                        // back closes the screen only when neither is visible.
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
                    UserInputState.DROP_OFF_TWO -> {
                        inputStateStack.pop()
                        rideRequest.rideType = RideType.SINGLE
                        handleBack(true)
                    }
                    // resetRideToSingle runs before the pop, so the second destination and waiting
                    // time are already gone when handleBack rebuilds drop-off selection.
                    UserInputState.READY_FOR_GETTING_RIDE -> {
                        resetRideToSingle()
                        inputStateStack.pop()
                        viewModel.cancelRideUpdates()
                        handleBack(true)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Result codes that launched screens return, plus static helpers that switch the price area of
     * a given activity.
     */
    companion object {
        /**
         * Compared in onActivityResult for request code 1000.
         * FAVORITE_LOCATIONS_UPDATE_RESULT_CODE is also compared with the
         * updateIsRequiredForFavorites extra.
         */
        const val FAVORITE_LOCATION_SELECT_RESULT_CODE = 860
        const val FAVORITE_ROUTE_SELECT_RESULT_CODE = 960
        const val FAVORITE_LOCATIONS_UPDATE_RESULT_CODE = 970
        const val internal_search_activity_result_code = 1100
        /**
         * Expected from RideOptionsActivity, which is started with request code 1003.
         */
        const val ride_options_result_code = 1200
        const val PROFILE_UPDATE_RESULT_CODE = 980

        fun setMapReady(activity: MainActivity, c: Boolean) {
            // Lets outside code set cameraIdle, which gates the pin taps, without exposing the
            // private field.
            activity.cameraIdle = c
        }

        /**
         * Shows the price error row, hides the spinner and both price layouts, and keeps the
         * request button disabled.
         */
        fun showPriceLoadingError(activity: MainActivity) {
            val errorOnLoadingPriceRel = activity.findViewById<RelativeLayout>(R.id.errorOnLoadingPriceRel)
            errorOnLoadingPriceRel.visibility = View.VISIBLE

            val loadingPriceRel = activity.findViewById<RelativeLayout>(R.id.loadingPriceRel)
            loadingPriceRel.visibility = View.GONE

            val ridePriceWithDiscountLin = activity.findViewById<LinearLayout>(R.id.ridePriceWithDiscountLin)
            ridePriceWithDiscountLin.visibility = View.GONE

            val ridePriceWithoutDiscountLin = activity.findViewById<ConstraintLayout>(R.id.ridePriceWithoutDiscountLin)
            ridePriceWithoutDiscountLin.visibility = View.GONE

            val requestLookingForDriverBtn = activity.findViewById<MaterialButton>(R.id.requestLookingForDriverBtn)
            requestLookingForDriverBtn.isEnabled = false
        }

        /**
         * Enables the request button again; createRide calls it after both success and error.
         */
        fun enableRequestButton(activity: MainActivity) {
            val requestLookingForDriverBtn = activity.findViewById<MaterialButton>(R.id.requestLookingForDriverBtn)
            requestLookingForDriverBtn.isEnabled = true
        }

        @JvmStatic
        fun showPricingDetails(activity: MainActivity, pricingResponse: PricingResponse) = with(activity) {
            findViewById<View>(ridePriceWithDiscountLin).visibility = View.VISIBLE
            findViewById<View>(loadingPriceRel).visibility = View.GONE
            findViewById<View>(ridePriceWithoutDiscountLin).visibility = View.GONE
            findViewById<View>(errorOnLoadingPriceRel).visibility = View.GONE
            findViewById<Button>(requestLookingForDriverBtn).isEnabled = true
            if (isReadyForGettingRide()) {
                findViewById<View>(discountLayoutRel).visibility = View.VISIBLE
            }
            when {
                pricingResponse.couponDiscount != 0.0 ->
                    findViewById<TextView>(discountDescriptionTv).text =
                        pricingResponse.couponDescription
                pricingResponse.promotionDiscount != 0.0 ->
                    findViewById<TextView>(discountDescriptionTv).text =
                        pricingResponse.promotionDescription
                else ->
                    findViewById<View>(discountLayoutRel).visibility = View.GONE
            }
            // Prices are cut to whole numbers by toLong before formatting, so 125000.9 is shown as
            // 125000.
            findViewById<TextView>(totalPriceWithoutDiscountTv).text = getString(
                R.string.thousands_separator,
                pricingResponse.totalPrice.toLong()
            )
            findViewById<TextView>(ridePayablePriceTv).text = getString(
                R.string.thousands_separator,
                pricingResponse.payable.toLong()
            )
        }

        @JvmStatic
        fun showPriceWithoutDiscount(activity: MainActivity, totalPrice: Double) = with(activity) {
            findViewById<View>(ridePriceWithoutDiscountLin).visibility = View.VISIBLE
            findViewById<View>(loadingPriceRel).visibility = View.GONE
            findViewById<View>(ridePriceWithDiscountLin).visibility = View.GONE
            findViewById<View>(errorOnLoadingPriceRel).visibility = View.GONE
            findViewById<Button>(requestLookingForDriverBtn).isEnabled = true
            findViewById<TextView>(ridePriceWithoutDiscountTv).text = getString(
                R.string.thousands_separator,
                totalPrice.toLong()
            )
        }

        @JvmStatic
        fun disableRequestButton(activity: MainActivity) = with(activity) {
            findViewById<Button>(requestLookingForDriverBtn).isEnabled = false
        }
    }

	/**
	 * Handles every click that onCreate routes here by comparing the clicked view's id with the id
	 * of each known view. The first match wins, and an unknown id does nothing.
	 */
	override fun onClick(view: View?)
	{
		val viewId = view?.id

		when
		{
			// The menu icon toggles the end-side drawer.
			viewId == findViewById<AppCompatImageView>(R.id.toggleIvMenu).id ->
			{
				if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.END))
					closeDrawer()
				else
					findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.END)
			}
			viewId == findViewById<AppCompatImageView>(R.id.searchPlaceIv).id ->
			{
				launchActivity(Intent(this, SearchPlaceActivity::class.java))
			}
			viewId == findViewById<LinearLayout>(R.id.increaseCreditLinSideMenu).id ->
			{
				showIncreaseCreditSheet()
			}
			viewId == findViewById<LinearLayout>(R.id.creditWalletLinSideMenu).id ->
			{
				launchActivity(Intent(this, WalletActivity::class.java))
			}
			viewId == findViewById<LinearLayout>(R.id.ridesHistoryLinSideMenu).id ->
			{
				launchActivity(Intent(this, RideHistoryActivity::class.java))
			}
			viewId == findViewById<LinearLayout>(R.id.favoritesLinSideMenu).id ->
			{
				// request code passed on to the favorites screen
				launchActivity(Intent(this, FavoritesActivity::class.java).putExtra("requestCode", 1000))
			}
			viewId == findViewById<LinearLayout>(R.id.profileLinSideMenu).id ->
			{
				launchActivity(Intent(this, ProfileActivity::class.java))
			}
			viewId == findViewById<LinearLayout>(R.id.callSupportLinSideMenu).id ->
			{
				CoroutineUtils.callPhone(this,"02155550123")
			}
			// Logout asks for confirmation in a bottom sheet. LogoutClickListener also receives
			// the sheet, and the refuse text only dismisses it.
			viewId == findViewById<LinearLayout>(R.id.logoutLinSideMenu).id -> {
				val sheetDialog1: View = layoutInflater.inflate(R.layout.bottom_sheet_logout, null)
				val sheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
				sheetDialog.setCancelable(true)
				sheetDialog1.findViewById<MaterialButton>(R.id.confirmToLogoutBtn).setOnClickListener(LogoutClickListener(this, sheetDialog))
				sheetDialog1.findViewById<MaterialTextView>(R.id.refuseToLogout).setOnClickListener(DismissClickListener(sheetDialog))
				sheetDialog.setContentView(sheetDialog1)
				sheetDialog.show()
			}
			// Closes the sheets and moves to the device location. Passing true stops
			// moveCameraToCurrentLocation from falling back to the saved location.
			viewId == findViewById<AppCompatImageView>(R.id.currentLocationIv).id ->
			{
				closeBottomSheets()
				moveCameraToCurrentLocation(true)
			}
			viewId == findViewById<AppCompatImageView>(R.id.backPressBtn).id ->
			{
				onBackPressed()
			}
			viewId == findViewById<AppCompatImageView>(R.id.pickupPinIv).id ->
			{
				// Pin taps are ignored until the camera has gone idle, so the marker is placed at
				// the settled map centre and not at a point mid-animation. A camera move clears
				// cameraIdle, and the address of the new centre sets it again (setMapReady).
				if (cameraIdle)
				{
					placePickupMarker()
					mainMapFragment.restoreMarkersForKey()
				}
			}
			viewId == findViewById<AppCompatImageView>(R.id.dropoffPinIv).id ->
			{
				// Like the pickup pin, the drop-off pin is ignored until the camera is idle.
				if (cameraIdle)
					onDropOffClick()
			}
			// Each car icon selects its category, which also asks for a new price.
			viewId == findViewById<AppCompatImageView>(R.id.publicCarIv).id ->
			{
				selectCarCategory(CarCategory.NORMAL)
			}
			viewId == findViewById<AppCompatImageView>(R.id.vipCarIv).id -> {
				selectCarCategory(CarCategory.VIP)
			}
			// Opens the coupon entry sheet. An existing coupon token is filled in and the cancel
			// text becomes Remove. Both buttons go to CouponClickListener, with 0 for the cancel
			// text and 1 for confirm, and DialogShowListener receives the edit text when the sheet
			// appears.
			viewId == findViewById<LinearLayout>(R.id.couponLin).id -> {
				val sheetDialog1: View = layoutInflater.inflate(R.layout.bottom_sheet_coupon, null)
				val sheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)

				val couponEt = sheetDialog1.findViewById<AppCompatEditText>(R.id.couponEt)

				if (!rideRequest.couponToken.isNullOrEmpty()) {
					couponEt.setText(rideRequest.couponToken.toString())
					sheetDialog1.findViewById<MaterialTextView>(R.id.cancelCouponBtn).setText(getString(R.string.remove))
				}

				sheetDialog1.findViewById<MaterialTextView>(R.id.cancelCouponBtn)
					.setOnClickListener(CouponClickListener(0, this, couponEt, sheetDialog))
				sheetDialog1.findViewById<MaterialButton>(R.id.confirmCouponBtn)
					.setOnClickListener(CouponClickListener(1, this, couponEt, sheetDialog))
				sheetDialog.setOnShowListener(DialogShowListener(this,couponEt))
				sheetDialog.setContentView(sheetDialog1)
				sheetDialog.show()
			}
			// Requesting a driver starts observing activeRideStatus, and RideStateObserver decides
			// what follows. Each tap registers one more observer on the same LiveData.
			viewId == findViewById<MaterialButton>(R.id.requestLookingForDriverBtn).id ->
			{
				Timber.d("Final Ride Request DriversData => $rideRequest")
				Timber.d("=================> 2 ${rideRequest.toString()}")
				viewModel.activeRideStatus.observe(this, RideStateObserver(this))
			}
			// Ride options receive the current request as its toString text and answer with
			// request code 1003, which onActivityResult handles.
			viewId == findViewById<LinearLayout>(R.id.rideOptionsMain).id ->
			{
				val intent = Intent(this, RideOptionsActivity::class.java)
				intent.putExtra("rideRequestIntentData", rideRequest.toString())
				Timber.d("startActivityWithAnimationAndCloseRequestCode")
				// request code for the ride options result
				startActivityForResult(intent, 1003)
			}
			// Each retry button reloads only the list that failed.
			viewId == findViewById<MaterialButton>(R.id.retryGetFavoriteRouteBtn).id ->
			{
				viewModel.loadFavoriteRoutes()
			}
			viewId == findViewById<MaterialButton>(R.id.retryGetFavoriteLocationBtn).id ->
			{
				viewModel.loadFavoriteLocations()
			}
		}
	}

    lateinit var favoriteRouteBehavior: BottomSheetBehavior<RelativeLayout>
    /**
     * Injected before onCreate uses it to build the ViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * The location client built and connected in onCreate. Its callbacks are this activity, and
     * onDestroy unregisters them and disconnects.
     */
    lateinit var mGoogleApiClient: GoogleApiClient
    var pickupMarkerAddress: String? = null

    /**
     * Sets up the screen in a fixed order. The layout, ViewModel and map fragment come first, then
     * view tweaks, the location client, an empty rideRequest and the PICK_UP state, then bottom
     * sheets and click listeners, and last the ViewModel observers and first loads. The stack and
     * rideRequest exist before any listener is attached, because the click and camera handlers
     * read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("onCreate")
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        setContentView(R.layout.activity_main)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(RideViewModel::class.java)
        mainMapFragment = supportFragmentManager.findFragmentById(R.id.mainMapFragmentLayout) as MainMapFragment

        /**
         * search bar positioning
         */
        var f: Float
        // The search bar's top margin is p.e.a.c.e0.d.b(this) when p.e.a.c.e0.d.d(this) is true,
        // and 8 dp otherwise.
        val topOffSet: Int = if (p.e.a.c.e0.d.d(this)) {
            p.e.a.c.e0.d.b(this)
        } else {
            f = 8f
            DimensionUtils.dpToPx(this, f)
        }

        f = 8f
        val sideMargin = DimensionUtils.dpToPx(this, f)

        Timber.d("positionSearchBar => $topOffSet")

        // The search bar is full width and 48 dp tall, with 8 dp side margins and the top offset
        // computed above.
        val lp = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimensionUtils.dpToPx(this, 48f)
        )
        lp.setMargins(sideMargin, topOffSet, sideMargin, 0)

        findViewById<RelativeLayout>(R.id.searchBarLayout).layoutParams = lp

        // initiate versionName TextView
        findViewById<MaterialTextView>(R.id.mainActivityAppVersionTv).text = BuildConfig.VERSION_NAME
        // QA builds show the version name followed by " - qa".
        if (BuildConfig.BUILD_TYPE == "qa") {
            findViewById<MaterialTextView>(R.id.mainActivityAppVersionTv).text = "${findViewById<MaterialTextView>(R.id.mainActivityAppVersionTv).text} - ${BuildConfig.BUILD_TYPE}"
        }

        /**
         * if the API is below API 21 then change the progress bar color with old methods
         */
        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21, the spinner is tinted with the brand color by wrapping its drawable,
            // tinting it and unwrapping it back.
            var drawable: Drawable = findViewById<ProgressBar>(R.id.pinLoadingPb).indeterminateDrawable
            drawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.brandColor))
            findViewById<ProgressBar>(R.id.pinLoadingPb).indeterminateDrawable = DrawableCompat.unwrap(drawable)
        }

        /**
         * Create an instance of GoogleAPIClient.
         */
        val builder = GoogleApiClient.Builder(this)
        builder.addApi(LocationServices.API)
        builder.addConnectionCallbacks(this as GoogleApiClient.ConnectionCallbacks)
        builder.addOnConnectionFailedListener(this as GoogleApiClient.OnConnectionFailedListener)
        mGoogleApiClient = builder.build()

        // Connecting leads to onConnected, onConnectionFailed or onConnectionSuspended, and each
        // of them moves the camera.
        mGoogleApiClient.connect()
        // An empty request that the pin taps, favorites and intents fill in.
        rideRequest = RideRequest()
        // PICK_UP is the bottom state of the stack; the state checks call peek and need at least
        // one entry.
        inputStateStack.push(UserInputState.PICK_UP)
        // Shows the bottom navigation with no item highlighted, because no sheet is open yet.
        showBottomNavigationBar(false)

        Timber.d("TRACE -> setupBottomSheets")
        // BottomNavigationListener handles bottom navigation item selections.
        findViewById<BottomNavigationView>(R.id.mainMapBottomNavigationView).setOnNavigationItemSelectedListener(
            BottomNavigationListener(this)
        )

        // extra service bottom sheet
        extraServiceBehavior = BottomSheetBehavior.from(findViewById<RelativeLayout>(R.id.extraServiceBottomSheet))
        // Swiping a sheet to hidden resets everything to NoBottomSheet.
        setBottomSheetHiddenListener(extraServiceBehavior)

        // favorite route bottom sheet
        favoriteRouteBehavior = BottomSheetBehavior.from(findViewById<RelativeLayout>(R.id.favoriteRouteBottomSheet))
        setBottomSheetHiddenListener(favoriteRouteBehavior)

        // setup layout managers
        val ll = LinearLayoutManager(this, RecyclerView.HORIZONTAL, true)
        // Both favorite lists scroll horizontally with reversed layout, so the first item sits at
        // the right end.
        val ll2 = LinearLayoutManager(this, RecyclerView.HORIZONTAL, true)
        findViewById<RecyclerView>(R.id.favoriteLocationRv).layoutManager = ll
        findViewById<RecyclerView>(R.id.favoriteRouteRv).layoutManager = ll2

        // MapReadyCallback receives the map-ready event from the fragment.
        mainMapFragment.setMapListener(MapReadyCallback(this))
        findViewById<MaterialTextView>(R.id.searchResultTv).setSingleLine()
        findViewById<MaterialTextView>(R.id.searchResultTv).isSelected = true

        // setup clicks
        findViewById<AppCompatImageView>(R.id.toggleIvMenu).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.searchPlaceIv).setOnClickListener(this)
        // The search text has its own listener; onClick has no branch for it.
        findViewById<MaterialTextView>(R.id.searchResultTv).setOnClickListener(SearchPlaceClickListener(this))
        findViewById<LinearLayout>(R.id.increaseCreditLinSideMenu).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.creditWalletLinSideMenu).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ridesHistoryLinSideMenu).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.favoritesLinSideMenu).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.profileLinSideMenu).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.callSupportLinSideMenu).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.requestLookingForDriverBtn).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.currentLocationIv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.pickupPinIv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.dropoffPinIv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.dropoff2PinIv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.publicCarIv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.vipCarIv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.rideOptionsMain).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.backPressBtn).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.retryGetFavoriteLocationBtn).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.retryGetFavoriteRouteBtn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.couponLin).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.logoutLinSideMenu).setOnClickListener(this)

        // ask for permission
        if (!p.e.a.c.e0.d.c(this)) {
            // Runs only when p.e.a.c.e0.d.c(this) is false. Code 10000 is the request code that
            // onRequestPermissionsResult checks.
            p.e.a.c.e0.d.a(this, this, 10000)
        }
        /**
         * subscribe to get address change
         */
        Timber.d("subscribeToGetAddressChanges")
        // addressResult answers the lookups started by onCameraIdle and handleInputIntents;
        // AddressObserver handles each result.
        viewModel.addressResult.observe(this, EventObserver(AddressObserver(this)))

        viewModel.priceResult.observe(this, EventObserver(PricingResultHandler(this)))
        subscribeToRequestRide()

        /**
         * subscribe to getting passenger credit remains changes
         */
        Timber.d("subscribeToPassengerCreditRemains")
        // loadRemains starts a load and returns an object whose remainsResult RemainsResultHandler
        // observes.
        viewModel.loadRemains().remainsResult.observe(this, EventObserver(RemainsResultHandler(this)))
        viewModel.driversAroundMeResult.observe(this, EventObserver(DriversAroundMeObserver(this)))

        /**
         * subscribe to getting favorite location
         */
        Timber.d("subscribeToFavoriteLocationChanges")
        // Favorite location and route results each get their own observer class, which fills the
        // lists.
        viewModel.favoriteLocationsResult.observe(this, EventObserver(FavoriteLocationObserver(this)))

        /**
         * subscribe to getting favorite routes
         */
        Timber.d("subscribeToFavoriteRouteChanges")
        viewModel.favoriteRoutesResult.observe(this, EventObserver(FavoriteRouteObserver(this)))

        // The first favorite loads start only after their observers are registered.
        loadFavorites()
        // The fetched profile is saved before SUCCESS, so the drawer header shows it from the start.
        viewModel.getProfile().observe(this, EventObserver { if (it.status == Resource.Status.SUCCESS) observeUserProfile() })

        viewModel.extraServicesResult.observe(this, EventObserver(ExtraServicesResponseHandler(this)))

        /**
         * update the device info
         */
        Timber.d("updateDeviceInfo")
        // Only when isFcmUpdateRequired is true is the device reported, using its ANDROID_ID, or a
        // random UUID when that is null. DeviceInfoUpdateHandler receives the result.
        if (viewModel.isFcmUpdateRequired()) {
            Timber.d("updateDeviceInfo => going to update device info")
            viewModel.isDeviceRegistered(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: UUID.randomUUID().toString())
                .observe(this, EventObserver(DeviceInfoUpdateHandler))
        } else {
            Timber.d("updateDeviceInfo => already updated")
        }
    }

    /**
     * A long press on back opens or closes the drawer through the menu icon's click, and consumes
     * the event.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById<AppCompatImageView>(R.id.toggleIvMenu).performClick()
            return true
        }

        return super.onKeyLongPress(keyCode, event)
    }

    /**
     * Handles the answer to the request made with code 10000. A grant sets up the map UI and moves
     * to the current location. A denial with no rationale to show, when p.e.a.c.e0.d.d(this) is
     * true, shows a snackbar that opens this app's settings page with request code 10000.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Timber.d(className, "onRequestPermissionsResult")
        if (requestCode == 10000) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /**
                 * permission granted
                 */
                Timber.d(className, "onRequestPermissionsResult => Location permission is granted")
                mainMapFragment.setupMapUi()
                mainMapFragment.moveToCurrentLocation()
            } else {
                if (p.e.a.c.e0.d.d(this) && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    /**
                     * user denied flagging NEVER ASK AGAIN
                     * you can either enable some fall back,
                     * disable features of your app
                     * or open another dialog explaining
                     * again the permission and directing to
                     * the app setting
                     */

                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", packageName, null)

                    showSnackbarForResult(findViewById<DrawerLayout>(R.id.drawerLayout), getString(R.string.enable_location_permission_setting), getString(R.string.setting), intent, 10000)
                }

                Timber.e(className, "onRequestPermissionsResult => Location permission is not granted")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Back on screen in the ride view, the marquee starts again and a fresh price is
        // requested.
        if (isReadyForGettingRide()) {
            enableMarqueeText()
            requestRideQuote()
        }
        val startTime = System.currentTimeMillis()
        // Calls onStart directly and logs how many milliseconds it took.
        onStart()
        val endTime = System.currentTimeMillis()
        Timber.e("onResume = > time => ${endTime - startTime}")
    }

    /**
     * Callbacks are removed before disconnecting, so none reaches the destroyed activity.
     */
    override fun onDestroy() {
        mGoogleApiClient.unregisterConnectionCallbacks(this)
        mGoogleApiClient.unregisterConnectionFailedListener(this)
        mGoogleApiClient.disconnect()
        super.onDestroy()
    }

    /**
     * Places the pickup and drop-off label cards next to their markers and draws the route line
     * between them. Each marker position is turned into screen pixels through the map projection.
     * Labels sit dpToPx(13) below the point and are pulled left when the marker is near the right
     * edge. Both markers must exist.
     */
    private fun bindAddressLabelToMarkers() {
        val projection = mainMapFragment.googleMap.projection
        val pickupLatLng: LatLng? = pickupMarker?.position
        val dropOffLatLng: LatLng? = dropOffMarker?.position

        // The single-destination look shows the drop-off image and hides the text badge; the
        // three-point method does the opposite.
        dropoff_marker_tv.visibility = View.GONE
        dropoff_marker_iv.visibility = View.VISIBLE

        val pickupScreenPosition = projection.toScreenLocation(pickupLatLng)
        val dropOffScreenPosition = projection.toScreenLocation(dropOffLatLng)

        Timber.d("bindAddressLabelToMarkers ==> Pickup POINT  $pickupScreenPosition")
        Timber.d("bindAddressLabelToMarkers ==> SCREEN ${resources.displayMetrics.widthPixels} ,${resources.displayMetrics.heightPixels}")
        Timber.d("bindAddressLabelToMarkers ==> ScreenWidth - pickup.x  ${(resources.displayMetrics.widthPixels - pickupScreenPosition.x)}")
        Timber.d("bindAddressLabelToMarkers ==> ScreenWidth - dropOff.x  ${(resources.displayMetrics.widthPixels - dropOffScreenPosition.x)}")

        // The screen width is divided by x. 1080 / 900 = 1.2, below 1.51, so that label moves
        // left; 1080 / 300 = 3.6 leaves it in place. An x of 0 gives Infinity, which is never
        // shifted.
        val pickupScreenX: Float = resources.displayMetrics.widthPixels.toFloat() / pickupScreenPosition.x
        val dropOffScreenX: Float = resources.displayMetrics.widthPixels.toFloat() / dropOffScreenPosition.x

        Timber.d("bindAddressLabelToMarkers ==> ScreenWith/pickupScreen.x = $pickupScreenX")
        Timber.d("bindAddressLabelToMarkers ==> ScreenWith/dropOffScreen.x = $dropOffScreenX")

        val pickUpYOffset = (this@MainActivity).dpToPx(12 + 1f)
        val dropOffYOffset = (this@MainActivity).dpToPx(12 + 1f)

        // Labels of markers close to the right screen edge are shifted to the left
        val pickupXOffset = if (pickupScreenX < fareMultiplier) {
            -1 * ((resources.displayMetrics.widthPixels - pickupScreenPosition.x) + (this@MainActivity).dpToPx(
                4 + 1f
            ))
        } else 0

        // Example: width 1080 and x 900 give an offset of -(180 + dpToPx(5)), so the card starts
        // at 720 minus dpToPx(5).
        val dropOffXOffset = if (dropOffScreenX < fareMultiplier) {
            -1 * ((resources.displayMetrics.widthPixels - dropOffScreenPosition.x) + (this@MainActivity).dpToPx(
                4 + 1f
            ))
        } else 0

        // Label texts come from addressByKey, which the marker-placing methods fill first.
        pickupAddressNameTv.text = addressByKey[pickupAddressKey]
        dropOffAddressNameTv.text = addressByKey[dropOffAddressKey]

        pickupMarkerLabelRel.apply {
            x = (pickupScreenPosition.x.toInt() + pickupXOffset).toFloat()
            y = (pickupScreenPosition.y + pickUpYOffset).toFloat()
        }
        dropOffMarkerLabelRel.apply {
            x = (dropOffScreenPosition.x.toInt() + dropOffXOffset).toFloat()
            y = (dropOffScreenPosition.y + dropOffYOffset).toFloat()
        }
        drawLineBetweenPoints(pickupScreenPosition, dropOffScreenPosition)
    }

    /**
     * Does the same placement as bindAddressLabelToMarkers for three markers. The second
     * destination's label uses its own key, and the line is drawn through all three points. All
     * three markers must exist.
     */
    private fun bindAddressLabelToMarkersWithSecondDestination() {
        val projection = mainMapFragment.googleMap.projection
        val pickupLatLng: LatLng? = pickupMarker?.position
        val dropOffLatLng: LatLng? = dropOffMarker?.position
        val dropOff2LatLng: LatLng? = dropOff2Marker?.position

        dropoff_marker_tv.visibility = View.VISIBLE
        dropoff_marker_iv.visibility = View.GONE

        val pickupScreenPosition = projection.toScreenLocation(pickupLatLng)
        val dropOffScreenPosition = projection.toScreenLocation(dropOffLatLng)
        val dropOff2ScreenPosition = projection.toScreenLocation(dropOff2LatLng)

        Timber.d("bindAddressLabelToMarkersWithSecondDestination ==> Pickup POINT  $pickupScreenPosition")
        Timber.d("bindAddressLabelToMarkersWithSecondDestination ==> SCREEN ${resources.displayMetrics.widthPixels} ,${resources.displayMetrics.heightPixels}")
        Timber.d("bindAddressLabelToMarkersWithSecondDestination ==> ScreenWidth - pickup.x  ${(resources.displayMetrics.widthPixels - pickupScreenPosition.x)}")

        val pickupScreenX: Float = resources.displayMetrics.widthPixels.toFloat() / pickupScreenPosition.x
        val dropOffScreenX: Float = resources.displayMetrics.widthPixels.toFloat() / dropOffScreenPosition.x
        // Each of the three markers is tested on its own against the 1.51 threshold.
        val dropOff2ScreenX: Float = resources.displayMetrics.widthPixels.toFloat() / dropOff2ScreenPosition.x

        Timber.d("bindAddressLabelToMarkersWithSecondDestination ==> ScreenWith/pickupScreen.x = $pickupScreenX")
        Timber.d("bindAddressLabelToMarkersWithSecondDestination ==> ScreenWith/dropOffScreen.x = $dropOffScreenX")
        Timber.d("bindAddressLabelToMarkersWithSecondDestination ==> ScreenWith/dropOff2Screen.x = $dropOff2ScreenX")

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
        // Passed as pickup, first drop-off, second drop-off; drawLineBetweenPoints treats them as
        // source, destination and intermediate point, in that order.
        drawLineBetweenPoints(pickupScreenPosition, dropOffScreenPosition, dropOff2ScreenPosition)
    }

    /**
     * Drops the second destination and the waiting time. It removes that marker, empties
     * extraDestinations, sets SINGLE, hides the badge and the second label, and erases drawn
     * lines. The first drop-off marker stays.
     */
    private fun resetRideToSingle() {
        dropOff2Marker?.remove()
        rideRequest.waitingTime = 0
        rideRequest.extraDestinations = ArrayList()
        rideRequest.rideType = RideType.SINGLE
        rideOptionsBadgeTv.visibility = View.GONE
        dropOff2MarkerLabelRel.visibility = View.INVISIBLE
        drawLineRel.removeAllViews()
    }

    /**
     * Redraws the map for a two-point ride from rideRequest. It clears the map and lines, sets
     * both labels, adds both markers and frames them. Labels are positioned only when
     * bindPointToMarker is true. pickup and dropOff must be set, with coordinates.
     */
    private fun showPickupAndDropOffMarkers(bindPointToMarker: Boolean = false) {
        enableMarqueeText()
        dropOff2MarkerLabelRel.visibility = View.INVISIBLE
        mainMapFragment.clearMap()
        drawLineRel.removeAllViews()

        // Labels are set after clearMap, so the cards match the markers added next.
        addressByKey[pickupAddressKey] = rideRequest.pickup!!.address
        addressByKey[dropOffAddressKey] = rideRequest.dropOff!!.address

        // pickup marker
        val pickupLatLng: LatLng = LatLng(
            rideRequest.pickup!!.coordinate!!.latitude,
            rideRequest.pickup!!.coordinate!!.longitude
        )
        pickupMarker = mainMapFragment.addMarker(
            pickupLatLng, BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_marker)
        )
        // dropoff marker
        val dropOffLatLng = LatLng(
            rideRequest.dropOff!!.coordinate!!.latitude,
            rideRequest.dropOff!!.coordinate!!.longitude
        )
        dropOffMarker =
            mainMapFragment.addMarker(dropOffLatLng, BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker))

        mainMapFragment.zoomToPositions(arrayOf(pickupMarker!!.position, dropOffMarker!!.position))

        if (bindPointToMarker) bindAddressLabelToMarkers()
    }

    private var camMoved: Boolean = false
    /**
     * handleBack cancels it when returning to pickup or drop-off selection.
     */
    var job: Job? = null
    private var promotionPrice: String? = null
    lateinit var bottomSheetHelper: RoutePathView
    /**
     * Another name for inputStateStack; it returns the same object.
     */
    val stateStack: Stack<UserInputState> get() = inputStateStack

    // Restores the map and ride views for the input state on top of the stack.
    fun handleBack(isFavoriteButtonPressed: Boolean) {

        // Logs the whole stack, bottom first, when it has a top entry.
        stateStack.peek()?.run {
            stateStack.forEach {
                Timber.d("OnBack => $isFavoriteButtonPressed ,  STACK_STATE =>  ${it.name}")
            }
        }

        Timber.d("OnBack => -----------------------------------------------------------------------------------")

        // Redraws only for the top state. DROP_OFF_TWO and any other state fall to the empty
        // branch.
        when (stateStack.peek()) {
            // Pickup selection restores the base layout. With true, as passed from back, the
            // favorites sheet opens, the camera returns to the old pickup point and that marker is
            // removed, so the pin can pick again.
            UserInputState.PICK_UP -> {
                resetMapViews()
                job?.run { cancel() }
                if (isFavoriteButtonPressed) {
                    manageBottomSheetsState(
                        BottomSheetType.Favorites
                    )
                    mainMapFragment.resetPaddingAndEnableControls()
                    mainMapFragment.animateCamera(
                        pickupMarker!!.position,
                        16F
                    )
                    pickupMarker!!.remove()
                }
            }

            UserInputState.DROP_OFF_ONE -> {
                pickupMarker?.run {

                    val lKey = position.latitude
                    val lValue = position.longitude
                    // Asks for a promotion at the pickup point; the observer does nothing with the
                    // result.
                    viewModel.fetchPromotion(LatLng(lKey, lValue)).observe(
                        this@MainActivity,
                        EventObserver {
                        }
                    )
                }

                // Drop-off selection layout: the drop-off pin and back button are shown; the
                // pickup pin, ride panel, discount row and labels are hidden; lines are removed.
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
                findViewById<RelativeLayout>(R.id.drawLineRel).removeAllViews()
                findViewById<MaterialTextView>(R.id.searchResultTv).apply { isClickable = true }
                job?.run { cancel() }
                // With true, the camera returns to the old drop-off point and that marker is
                // removed. Both paths open the favorite-location sheet.
                if (isFavoriteButtonPressed) {
                    manageBottomSheetsState(
                        BottomSheetType.FavoriteLocation
                    )
                    mainMapFragment.resetPaddingAndEnableControls()
                    mainMapFragment.animateCamera(
                        dropOffMarker!!.position,
                        16F
                    )
                    dropOffMarker!!.remove()
                } else {
                    manageBottomSheetsState(
                        BottomSheetType.FavoriteLocation
                    )
                }

            }

            // The ride view shows the credit in the search bar, hides the pins and map controls,
            // slides the ride panel up, closes the sheets, frames the markers by ride type, binds
            // labels and asks for a price.
            UserInputState.READY_FOR_GETTING_RIDE -> {

                Timber.d("=================> 1" + rideRequest.toString())

                enableMarqueeText()
                mainMapFragment.restoreMarkersForKey()
                val creditTv = findViewById<MaterialTextView>(R.id.searchResultTv)
                // With lastRequestTime 125000, the bar reads the credit label, then 125000
                // formatted with thousands_separator inside rial_format; -1 shows the undefined
                // text.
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
                creditTv.isClickable = false
                // The panel slides up from one panel height below its place over 200 ms.
                val animate = TranslateAnimation(
                    0F, 0F, mainRideOptionsBottomSh.height.toFloat(), 0F
                )
                animate.duration = 200
                mainRideOptionsBottomSh.startAnimation(animate)

                closeBottomSheets()

                // SINGLE and ROUND_TRIP frame two markers, and SECOND_DESTINATION also frames the
                // first entry of extraDestinations. Other ride types bind no labels but still get
                // a price request.
                when (rideRequest.rideType) {
                    RideType.SINGLE, RideType.ROUND_TRIP -> {
                        mainMapFragment.zoomToPositions(
                            arrayOf(
                                pickupMarker!!.position,
                                dropOffMarker!!.position
                            )
                        )
                        bindAddressLabelToMarkers()
                    }
                    RideType.SECOND_DESTINATION -> {
                        mainMapFragment.zoomToPositions(
                            arrayOf(
                                pickupMarker!!.position,
                                dropOffMarker!!.position,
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
                requestRideQuote()
            }

            else -> {
            }
        }
    }

    /**
     * Holds the same key string as dropOff2AddressKey.
     */
    private val secondDestinationAddressKey = dropOff2AddressKey

    /**
     * Draws markers for rideRequest after it is loaded or edited, and sets the ride-options badge.
     * SECOND_DESTINATION draws three markers; ROUND_TRIP, SINGLE and STANDARD draw two. Labels are
     * positioned only when isAutoComplete is true.
     */
    fun setupRideMarkers(isAutoComplete: Boolean) {
        // Badge counts the chosen ride options: an extra stop or round trip, plus waiting time
        var markerCount = 1

        when {
            rideRequest.rideType == RideType.SECOND_DESTINATION ||
                rideRequest.rideType == RideType.ROUND_TRIP -> {
                if (rideRequest.rideType == RideType.SECOND_DESTINATION) {
                    // For SECOND_DESTINATION, extraDestinations must hold at least one entry with
                    // an address and a destination.
                    addressByKey[secondDestinationAddressKey] =
                        rideRequest.extraDestinations!![0].destinationAddress
                    enableMarqueeText()
                    // Clearing the map removes the old markers before the three new ones are
                    // added.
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
                    mainMapFragment.zoomToPositions(
                        arrayOf(
                            pickupMarker!!.position,
                            dropOffMarker!!.position,
                            dropOff2Marker!!.position
                        )
                    )
                    if (isAutoComplete) bindAddressLabelToMarkersWithSecondDestination()
                } else {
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

        // ROUND_TRIP with a waiting time gives 1 + 1 = 2 on the badge; SINGLE without a waiting
        // time gives 0, which hides the badge.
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
     * Lifts the current-location button by offset pixels with a 100 ms animation. For 0, it first
     * jumps to 0, and the animation then targets the same place.
     */
    fun setCurrentLocationOffset(offset: Int) {
        if (offset == 0) {
            currentLocationIv.translationY = 0f
        }

        currentLocationIv.animate().translationY((-1 * offset).toFloat()).apply {
            duration = 100
        }
    }

    /**
     * The web view screen reads the address under url_intent_data.
     */
    fun createExtraServiceIntent(url: String): Intent {
        Timber.d("showExtraServiceWebviewActivity")
        val intent = Intent(this@MainActivity, GenericWebViewActivity::class.java)
        intent.putExtra("url_intent_data", url)
        return intent
    }

    /**
     * Adds a callback that resets the panels with NoBottomSheet when the sheet reaches
     * STATE_HIDDEN; slide events are ignored.
     */
    fun setBottomSheetHiddenListener(bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>) {
        Timber.d("doOnBottomSheetBehaviorStateHidden")
        bottomSheetBehavior.addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    Timber.d("doOnBottomSheetBehaviorStateHidden => onStateChanged")
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        Timber.d("doOnBottomSheetBehaviorStateHidden => STATE_HIDDEN")
                        invokeBottomSheetType(BottomSheetType.NoBottomSheet)
                    }
                }
            }
        )
    }

    /**
     * Moves to the device location when both p.e.a.c.e0.d.c(this) and p.e.a.c.e0.d.f(this) are
     * true. When f is false, requestEnableLocation is called; when c is false, p.e.a.c.e0.d.a runs
     * with code 10000. In either case the camera goes to the saved last location unless
     * isInMapFragment is true.
     */
    fun moveCameraToCurrentLocation(isInMapFragment: Boolean) {
        Timber.d("getCurrentLocationOrLastLocationThenMoveCamera")
        if (p.e.a.c.e0.d.c(this)) {
            Timber.d("getCurrentLocationOrLastLocationThenMoveCamera => has location permission")
            if (p.e.a.c.e0.d.f(this)) {
                Timber.d("getCurrentLocationOrLastLocationThenMoveCamera => Gps is Enable")
                mainMapFragment.moveToCurrentLocation()
            } else {
                Timber.e("getCurrentLocationOrLastLocationThenMoveCamera => Gps is Disable")
                requestEnableLocation()
                if (!isInMapFragment) {
                    Timber.e("getCurrentLocationOrLastLocationThenMoveCamera => Gps is Disable => get last location from shared pref")
                    mainMapFragment.moveCameraToSelectedLocationForFirstTime(viewModel.getLastLocation())
                }
            }
        } else {
            Timber.e("getCurrentLocationOrLastLocationThenMoveCamera => location permission has not granted")
            if (!isInMapFragment) {
                mainMapFragment.moveCameraToSelectedLocationForFirstTime(viewModel.getLastLocation())
            }
            p.e.a.c.e0.d.a(this, this, 10000)
        }
    }

    /**
     * Runs when the camera starts to move. Pin taps are blocked. Unless the ride view is up,
     * pending geo requests are cancelled and the search bar shows the loading text. The active pin
     * fades to 60%, and a move by a gesture closes the sheets.
     */
    override fun onCameraMoveStarted(reason: Int) {
        Timber.d("onCameraMoveStarted => Reason : $reason")
        cameraIdle = false
        if (!isReadyForGettingRide()) {
            viewModel.cancelGeoRequests()
            val pinLoadingPb = findViewById<ProgressBar>(R.id.pinLoadingPb)
            pinLoadingPb.visibility = View.VISIBLE

            val searchResultTv = findViewById<MaterialTextView>(R.id.searchResultTv)
            searchResultTv.text = getString(R.string.getting_address)

            val searchResultTv2 = findViewById<MaterialTextView>(R.id.searchResultTv)
            searchResultTv2.setTextColor(ContextCompat.getColor(this, R.color.text_color))
        }

        // DROP_OFF_TWO is included, so a gesture closes the sheets there too, but no pin fades in
        // that state.
        if (isPickUpState() || (inputStateStack.peek() == UserInputState.DROP_OFF_ONE || inputStateStack.peek() == UserInputState.DROP_OFF_TWO) || isReadyForGettingRide()) {
            if (isPickUpState()) {
                val pickupPinIv = findViewById<AppCompatImageView>(R.id.pickupPinIv)
                pickupPinIv.alpha = 0.6f
            }
            if (inputStateStack.peek() == UserInputState.DROP_OFF_ONE) {
                val dropoffPinIv = findViewById<AppCompatImageView>(R.id.dropoffPinIv)
                dropoffPinIv.alpha = 0.6f
            }
            if (reason == 1 /*camera moved by a user gesture*/) {
                closeBottomSheets()
            }
        }

    }

    /**
     * Without a location client, the camera falls back to the saved last location;
     * onConnectionSuspended does the same.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Timber.d("GoogleApiClient => onConnectionFailed")
        mainMapFragment.moveCameraToSelectedLocationForFirstTime(viewModel.getLastLocation())
    }

    override fun onConnectionSuspended(cause: Int) {
        Timber.d("GoogleApiClient => onConnectionSuspended")
        mainMapFragment.moveCameraToSelectedLocationForFirstTime(viewModel.getLastLocation())
    }

    /**
     * Uses a favorite as the chosen address. It stores the address, moves the map there and, 700
     * ms later, places the pickup or drop-off marker for the top state, as if the pin had been
     * tapped. A null address does nothing; the coordinate must be non-null.
     */
    fun onFavoriteLocationItemClick(address: Address?) {
        Timber.d("onFavoriteLocationItemClick")
        if (address != null) {
            lastAddress.set(address)
            mainMapFragment.moveToSelectedLocation(LatLng(address.coordinate!!.latitude!!, address.coordinate!!.longitude!!))

            // The delayed step runs whether or not cameraIdle has been set, and reads the top
            // state only when it runs.
            Handler().postDelayed({
                when (inputStateStack.peek()) {
                    UserInputState.PICK_UP -> placePickupMarker()

                    UserInputState.DROP_OFF_ONE -> onDropOffClick()

                    else -> {
                    }
                }
                mainMapFragment.restoreMarkersForKey()
            }, 700)
        }

    }

    /**
     * Decides what a tapped extra service does. A disabled item only shows a notice. With a eula
     * text, the text is shown first: with an action URL, the snackbar's OK opens the web view;
     * without one, the text is only shown. With no eula, the web view opens at once, and an item
     * with neither does nothing.
     */
    fun onExtraItemClicked(item: ExtraService.Row.ExtraItem) {
        Timber.d("onItemClickedListener")

        if (item.enable == false) {
            Timber.d("onItemClickedListener => item click is not enable")
            showTopSnackbar(findViewById<DrawerLayout>(R.id.drawerLayout), getString(R.string.service_is_disable))
            return
        }
        if (item.eula != null && item.eula.isNotEmpty()) {
            Timber.d("onItemClickedListener => eula exists")
            if (item.actionUrl != null && item.actionUrl.isNotEmpty()) {
                val intent = createExtraServiceIntent(item.actionUrl)
                showSnackbarWithIntent(findViewById<DrawerLayout>(R.id.drawerLayout), item.eula, getString(R.string.ok), intent)
            } else
                showTopSnackbar(findViewById<DrawerLayout>(R.id.drawerLayout), item.eula)
        } else {
            Timber.d("onItemClickedListener => eula does NOT exist")
            if (item.actionUrl != null && item.actionUrl.isNotEmpty()) {
                val intent = createExtraServiceIntent(item.actionUrl)
                startActivity(intent)
            }
        }
    }

    override fun onItemClicked(item: ExtraService.Row.ExtraItem, position: Int) {
            // This listener is only meant for the extra-service list.
            onExtraItemClicked(item)
    }

    /**
     * Passes the drivers straight to the map fragment, which draws them.
     */
    fun showDriversOnMap(drivers: ArrayList<Driver>) {
        Timber.d("showAndClearDriversInMapInMainMapActivity")
        Timber.d("showAndClearDriversInMapInMainMapActivity => size => ${drivers.size}")
        mainMapFragment.showDriversOnMap(drivers)
    }

    /**
     * Fills the extra-service list from the rows, computes the sheet height from them and opens
     * the sheet. With null rows, nothing changes.
     */
    fun initializeExtraServiceBottomSheet(extraService: ExtraService) {
        Timber.d("TRACE -> initializeExtraServiceBottomSheet")
        Timber.d("TRACE -> initializeExtraServiceBottomSheet => extraService.linescount = ${extraService.linesCount}")
        val rows = extraService.rows
        if (rows != null) {
            val display = windowManager.defaultDisplay
            val extraServiceRv = findViewById<RecyclerView>(R.id.extraServiceRv)
            extraServiceRv.adapter = ExtraServiceAdapter(rows, display, this)
            extraServiceRv.setHasFixedSize(false)
            extraServiceRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

            val itemSizeCalculator = ExtraServiceAdapter.ItemSizeCalculator(windowManager.defaultDisplay)
            Timber.d("TRACE -> initializeExtraServiceBottomSheet => getGeneratedImageViewWidth = ${itemSizeCalculator.generatedImageViewWidthTwoItemsHalfHalf}")
            Timber.d("TRACE -> initializeExtraServiceBottomSheet => getGeneratedImageViewHeight = ${itemSizeCalculator.getGeneratedImageViewHeight(0.42105263f, itemSizeCalculator.generatedImageViewWidthTwoItemsHalfHalf)}")

            // The height is stored before the sheet opens, because manageBottomSheetsState applies
            // bottomSheetHeight.
            var height = calculateExtraServiceBottomSheetHeight(rows)

            Timber.d("calculateExtraServiceBottomSheetHeight => height = $height")

            bottomSheetHeight = height
            manageBottomSheetsState(BottomSheetType.ExtraService)
        }
    }

    /**
     * The full display height in pixels, read from the default display's metrics.
     */
    private fun getDisplayHeight(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        Timber.d("getDisplayHeight => height = $height")
        return height
    }

    // Sum of row heights plus handle and padding, capped at half the display height.
    private fun calculateExtraServiceBottomSheetHeight(rows: List<ExtraService.Row?>): Int {
        // Returns a height in pixels. Each non-null row adds p.e.a.c.e0.d.a(this, 10) plus its
        // item height, and then a(this, 25) and a(this, 50) are added. The result is capped at
        // half the display: on a display 2000 px tall, a total of 1200 becomes 1000.
        val displayHeight = getDisplayHeight()
        Timber.d("calculateExtraServiceBottomSheetHeight => displayHeight = $displayHeight")
        val bottomSheetHandleHeight = 25
        Timber.d("calculateExtraServiceBottomSheetHeight => bottomSheetHandleHeight = $bottomSheetHandleHeight")

        var calculatedHeight = 0
        for (row in rows) {
            if (row != null) {
                val rowHeight = calculateHeightOfRow(row)
                calculatedHeight += p.e.a.c.e0.d.a(this, 10) + rowHeight
            }
        }
        Timber.d("calculateExtraServiceBottomSheetHeight => calculatedHeight = $calculatedHeight")

        var height = p.e.a.c.e0.d.a(this, bottomSheetHandleHeight) + calculatedHeight
        height += p.e.a.c.e0.d.a(this, 50)
        val maxHeight = displayHeight * 0.5
        if (height > maxHeight) {
            Timber.d("calculateExtraServiceBottomSheetHeight => 0.5 of displayHeight")
            height = maxHeight.toInt()
        }
        return height
    }

    /**
     * Returns the item height for a row, chosen by its category name. Each group of categories has
     * its own item width from ItemSizeCalculator and its own ratio passed to
     * getGeneratedImageViewHeight. category must be non-null and match a RowCategory constant, or
     * valueOf throws IllegalArgumentException.
     */
    private fun calculateHeightOfRow(row: ExtraService.Row): Int {
        val itemSizeCalculator = ExtraServiceAdapter.ItemSizeCalculator(windowManager.defaultDisplay)
        val itemWidth: Int
        val itemHeight: Int
        when (RowCategory.valueOf(row.category!!)) {
            RowCategory.DOUBLE_ROW, RowCategory.FULL_ROW -> {
                Timber.d("calculateHeightOfRow =>DOUBLE_ROW - FULL\u200cROW")
                itemWidth = itemSizeCalculator.generatedImageViewWidthFullRow
                itemHeight = itemSizeCalculator.getGeneratedImageViewHeight(0.2f, itemWidth)
            }
            RowCategory.HALF_HALF -> {
                Timber.d("calculateHeightOfRow =>HALF HALF\u200c\u200c")
                itemWidth = itemSizeCalculator.generatedImageViewWidthTwoItemsHalfHalf
                itemHeight = itemSizeCalculator.getGeneratedImageViewHeight(0.42105263f, itemWidth)
            }
            RowCategory.BIG_SMALL, RowCategory.SMALL_BIG -> {
                Timber.d("calculateHeightOfRow =>BIG_SMALL or SMALL_BIG")
                itemWidth = itemSizeCalculator.generatedImageViewWidthTwoItemsBigLeft
                itemHeight = itemSizeCalculator.getGeneratedImageViewHeight(0.6666667f, itemWidth)
            }
            RowCategory.THREE_SMALL -> {
                Timber.d("calculateHeightOfRow =>THREE_SMALL")
                itemWidth = itemSizeCalculator.generatedImageViewWidthThreeItems
                itemHeight = itemSizeCalculator.getGeneratedImageViewHeight(0.6666667f, itemWidth)
            }
        }
        Timber.d("calculateHeightOfRow => itemWidth = $itemWidth, itemHeight = $itemHeight")
        return itemHeight
    }

    /**
     * Accepts null, but getLastAddress then throws.
     */
    fun setSelectedAddress(address: Address?) {
        lastAddress.set(address)
    }

    var mapItem: Marker? = null

/**
 * Shows one bottom panel and keeps the navigation highlight and location button in step with it.
 * NoBottomSheet hides both sheets and clears both items. ExtraService expands the service sheet at
 * bottomSheetHeight and checks item 0. Favorites and FavoriteLocation expand the favorite sheet at
 * 225 dp or 165 dp, with or without the loading row and separator, and check item 1. RideOption
 * matches no branch.
 */
fun manageBottomSheetsState(type: BottomSheetType) {
        Timber.d("TRACE -> manageBottomSheetsState: type = $type")
        when (type) {
            BottomSheetType.NoBottomSheet -> {
                Timber.d("TRACE -> manageBottomSheetsState: NoBottomSheet actions")
                findViewById<View>(extraServiceBottomSheet).visibility = View.GONE
                findViewById<View>(favoriteRouteBottomSheet).visibility = View.GONE
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isCheckable =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isChecked =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isCheckable =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isChecked =
                    false
                setCurrentLocationOffset(0)
            }
            BottomSheetType.ExtraService -> {
                Timber.d("TRACE -> manageBottomSheetsState: ExtraService actions")
                findViewById<View>(extraServiceBottomSheet).visibility = View.VISIBLE
                findViewById<View>(favoriteRouteBottomSheet).visibility = View.GONE
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isCheckable =
                    true
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isChecked =
                    true
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isCheckable =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isChecked =
                    false
                extraServiceBehavior.state =
                    BottomSheetBehavior.STATE_EXPANDED
                findViewById<RelativeLayout>(
                    extraServiceBottomSheet
                ).layoutParams.height = bottomSheetHeight
                // The button is raised by bottomSheetHeight converted to dp, minus 50, passed
                // through dpToPx. For 600 px at density 2.0, the value passed is 300 - 50 = 250.
                setCurrentLocationOffset(
                    dpToPx(
                        this,
                        bottomSheetHeight / resources.displayMetrics.density - 50
                    ).toInt()
                )
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isCheckable =
                    true
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isChecked =
                    true
            }
            BottomSheetType.Favorites -> {
                Timber.d("TRACE -> manageBottomSheetsState: Favorite actions")
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isCheckable =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isChecked =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isCheckable =
                    true
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isChecked =
                    true
                favoriteRouteBehavior.state =
                    BottomSheetBehavior.STATE_EXPANDED
                findViewById<View>(favoriteRouteBottomSheet).visibility = View.VISIBLE
                findViewById<View>(extraServiceBottomSheet).visibility = View.GONE
                findViewById<View>(loadingAndRetryIxraRiaRl).visibility = View.VISIBLE
                findViewById<View>(favoritesSeparatorView).visibility = View.VISIBLE
                // The sheet height changes per type, so requestLayout is called after setting it.
                findViewById<RelativeLayout>(
                    favoriteRouteBottomSheet
                ).layoutParams.height = dpToPx(this, 225f).toInt()
                findViewById<RelativeLayout>(favoriteRouteBottomSheet).requestLayout()
                // The button is raised by 180, 45 less than the 225 sheet height.
                setCurrentLocationOffset(dpToPxInt(this, 180f))
            }
            BottomSheetType.FavoriteLocation -> {
                Timber.d("TRACE -> manageBottomSheetsState: FavoriteLocation actions")
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isCheckable =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(0).isChecked =
                    false
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isCheckable =
                    true
                findViewById<BottomNavigationView>(mainMapBottomNavigationView).menu.getItem(1).isChecked =
                    true
                favoriteRouteBehavior.state =
                    BottomSheetBehavior.STATE_EXPANDED
                findViewById<View>(favoriteRouteBottomSheet).visibility = View.VISIBLE
                findViewById<View>(extraServiceBottomSheet).visibility = View.GONE
                // The location-only sheet drops the loading row and separator and is 60 dp shorter
                // than the full favorites sheet.
                findViewById<View>(loadingAndRetryIxraRiaRl).visibility = View.GONE
                findViewById<View>(favoritesSeparatorView).visibility = View.GONE
                findViewById<RelativeLayout>(
                    favoriteRouteBottomSheet
                ).layoutParams.height = dpToPx(this, 165f).toInt()
                findViewById<RelativeLayout>(favoriteRouteBottomSheet).requestLayout()
                // The button is raised by 120, 45 less than the 165 sheet height.
                setCurrentLocationOffset(dpToPx(this, 120f).toInt())
            }
            else -> {
            }
        }
    }

    /**
     * Used by the hidden-sheet callback; it behaves the same as calling manageBottomSheetsState.
     */
    private fun invokeBottomSheetType(type: BottomSheetType) = manageBottomSheetsState(type)

    /**
     * Starts a main-thread coroutine that draws the route for two or three screen points and keeps
     * it in drawJob. Fewer than two or more than three points draw nothing.
     */
    fun drawLineBetweenPoints(points: Array<Point>) {
        if (points.size < 2) return
        when (points.size) {
            2 -> {
                val sourcePoint = points[0]
                val destPoint = points[1]
                // Launches the drawing coroutine on a new scope with the default context and start mode
                drawJob = CoroutineScope(Dispatchers.Main).launch(block = DrawLine2PointsCoroutine(this, sourcePoint, destPoint, null))
            }
            // With three points, the second is passed as the destination and the third as the
            // intermediate point.
            3 -> {
                val sourcePoint = points[0]
                val destPoint = points[1]
                val intermediatePoint = points[2]
                Timber.d("drawLineBetween3Points")
                drawJob = CoroutineScope(Dispatchers.Main).launch(block = DrawLine3PointsCoroutine(this, sourcePoint, destPoint, intermediatePoint, null))
            }
            else -> {}
        }
    }

    fun drawLineBetweenPoints(p1: Point, p2: Point) = drawLineBetweenPoints(arrayOf(p1, p2))
    fun drawLineBetweenPoints(p1: Point, p2: Point, p3: Point) =
        drawLineBetweenPoints(arrayOf(p1, p2, p3))

var statusText: String? = null

/**
 * Sets the car category on rideRequest, asks for a new price and switches the two icons on or off.
 * Categories other than NORMAL and VIP only update the request and the price.
 */
fun selectCarCategory(category: CarCategory) {
        rideRequest.carCategory = category
        requestRideQuote()
        when (category) {
            CarCategory.NORMAL -> {
                findViewById<AppCompatImageView>(publicCarIv).setImageResource(R.drawable.public_on)
                findViewById<AppCompatImageView>(vipCarIv).setImageResource(R.drawable.vip_off)
            }
            CarCategory.VIP -> {
                findViewById<AppCompatImageView>(publicCarIv).setImageResource(R.drawable.public_off)
                findViewById<AppCompatImageView>(vipCarIv).setImageResource(R.drawable.vip_on)
            }
            else -> {
            }
        }
    }
}
