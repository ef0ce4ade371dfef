/*
 * Lets the user pick a favourite location (one pin) or a favourite route (pickup pin, then
 * drop-off pin) on a map, and returns it to the caller as an activity result. While the map is not
 * in the final state, each camera-idle target goes to FavoriteMapViewModel, and lastAddress holds
 * the address most recently set through setLastAddress. A pin click turns lastAddress into a
 * FavoriteLocation or FavoriteRoute and hands it to the view model. A stack of UserInputState
 * values drives the route steps: forward clicks push states, and back presses pop them and restore
 * the pins and markers.
 */
package com.tornevo.cytevia.passenger.ui.favoritemap

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import com.tornevo.cytevia.passenger.data.model.UserInputState
import com.tornevo.cytevia.passenger.ui.map_fragment.FavoriteMapFragment
import com.tornevo.cytevia.passenger.ui.search_place.SearchPlaceActivity
import app.ui.base.BaseActivity
import app.favoritemap.ui.AddressResultObserver
import app.favoritemap.ui.FavoriteLocationResultObserver
import app.favoritemap.ui.FavoriteMapViewModel
import app.favoritemap.ui.FavoriteNameClickListener
import app.favoritemap.ui.FavoriteRouteResultObserver
import app.favoritemap.ui.MapReadyListener
import app.favoritemap.ui.NameDialogShowListener
import app.favoritemap.ui.PickupDialogShowListener
import app.favoritemap.ui.RouteDialogClickListener
import app.util.EventObserver
import app.util.DimensionUtils
import java.util.Stack
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import timber.log.Timber
import com.tornevo.cytevia.passenger.ui.main.MainActivity

/**
 * Besides being the screen, the activity is its own click, camera and GoogleApiClient listener.
 * The observers and listeners built in onCreate get a reference to it so that they can call its
 * public methods.
 */
class FavoriteMapActivity : BaseActivity(), View.OnClickListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private val className = FavoriteMapActivity::class.java.name
    /**
     * Stays null until setLastAddress is called; the pickup, drop-off and favourite-location
     * actions do nothing while it is null.
     */
    private val lastAddress = AtomicReference<Address>()
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var favoriteMapVm: FavoriteMapViewModel
    /**
     * Holds PICK_UP from onCreate onward and never drops below it, because onBackPressed finishes
     * in PICK_UP instead of popping. A full route holds PICK_UP, DROP_OFF_ONE,
     * READY_FOR_GETTING_RIDE from bottom to top.
     */
    private val stateStack = Stack<UserInputState>()
    lateinit var favoriteLocation: FavoriteLocation
    /**
     * Created in pickupClickAction, so dropOffClickAction and setFavoriteRouteName may only run
     * after a pickup has been placed.
     */
    lateinit var favoriteRoute: FavoriteRoute
    /**
     * Set only in onCreate from the "requestCode" extra: 900 sets it true, 800 sets it false, and
     * any other value leaves it false.
     */
    var isFavoriteRouteMode = false
    lateinit var mGoogleApiClient: GoogleApiClient
    lateinit var favoriteMapFragment: FavoriteMapFragment
    /**
     * The pickup and drop-off markers are added on the forward steps and removed again when back
     * steps reach PICK_UP or DROP_OFF_ONE.
     */
    var pickupMarker: Marker? = null
    var dropOffMarker: Marker? = null
    /**
     * When the launching intent supplies a name, the dialog is skipped and this name is used
     * directly; favoriteRouteName does the same for routes.
     */
    var favoriteLocationName: String? = null
    private var favoriteRouteName: String? = null

    /**
     * Once the route is complete, the camera target is no longer sent, so zooming to show both
     * markers does not change the address.
     */
    override fun onCameraIdle() {
        if (stateStack.peek() != UserInputState.READY_FOR_GETTING_RIDE) {
            val latLng = favoriteMapFragment.gMap.cameraPosition.target
            favoriteMapVm.setLatLng(latLng)
        }

    }

    /**
     * The camera moves to the searched place only when resultCode matches MainActivity's search
     * result code. Request code 10000 is the return from the settings screen opened from the
     * permission snackbar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult")
        Timber.d("onActivityResult => result Code => $resultCode")
        // The search screen returned a selected place
        if (resultCode == MainActivity.internal_search_activity_result_code) {
            favoriteMapFragment.moveToSelectedLocation(LatLng(data?.extras?.getParcelable<Coordinate>("latLngSearchActivity")?.latitude!!
                    , data.extras?.getParcelable<Coordinate>("latLngSearchActivity")?.longitude!!))
        }
        // Runs the same two fragment calls as a granted permission in onRequestPermissionsResult.
        if (requestCode == 10000) {
            favoriteMapFragment.initLocationUpdates()
            favoriteMapFragment.disableMapControlsOnPhone()
        }
    }

    /**
     * Walks the route steps backwards. For example, READY_FOR_GETTING_RIDE pops to DROP_OFF_ONE
     * and refocuses on the drop-off marker, and a second press pops to PICK_UP. Any other state on
     * top is ignored.
     */
    override fun onBackPressed() {
        when (stateStack.peek()) {
            UserInputState.PICK_UP -> finish()
            UserInputState.READY_FOR_GETTING_RIDE, UserInputState.DROP_OFF_ONE -> {
                stateStack.pop()
                updateViewsForState(true)
            }
            else -> Unit
        }
    }

    /**
     * Each branch compares the clicked view's id with the id looked up by findViewById. Both the
     * search text and the search icon open the search screen, and the back icon follows the same
     * path as the system back press.
     */
    override fun onClick(view: View?) {
        val viewId = view?.id
        if (viewId == findViewById<ImageView>(R.id.pickupPinIvFavoriteMapActivity)?.id) {
            // In route mode the pickup pin starts a route; otherwise it saves the single favourite
            // location.
            if (isFavoriteRouteMode) {
                pickupClickAction()
            } else {
                createFavoriteLocationAction()
            }
        } else if (viewId == findViewById<ImageView>(R.id.dropoffPinIvFavoriteMapActivity)?.id) {
            dropOffClickAction()
        } else if (viewId == findViewById<ImageView>(R.id.currentLocationFavoriteMapIv)?.id) {
            moveCameraToCurrentLocation(true)
        } else if (viewId == findViewById<TextView>(R.id.searchBarFavoriteMapActivityTV)?.id || viewId == findViewById<ImageView>(R.id.searchFavoriteMapIV)?.id) {
            gotoSearchPlaceActivity()
        } else if (viewId == findViewById<ImageView>(R.id.backButtonFavoriteMapIV)?.id) {
            Timber.d("backButtonFavoriteMapIV")
            onBackPressed()
        }
    }

    /**
     * The ViewModel and the fragment have to exist before PICK_UP is pushed and
     * updateViewsForState runs, and before the observers are attached at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        setContentView(R.layout.activity_favorite_map)
        Timber.d("onCreate")
        favoriteMapVm = ViewModelProviders.of(this, viewModelFactory).get(FavoriteMapViewModel::class.java)
        favoriteMapFragment = supportFragmentManager.findFragmentById(R.id.favoriteMapFragment) as FavoriteMapFragment
        // This push must come before updateViewsForState, which peeks the stack. moveCamera is
        // false here because no markers exist yet.
        stateStack.push(UserInputState.PICK_UP)
        updateViewsForState(false)
        // The search bar's top margin is p.e.a.c.e0.d.b(this) when p.e.a.c.e0.d.d(this) is true,
        // and 8dp otherwise.
        val positionSearchBar = if (p.e.a.c.e0.d.d(this)) {
            p.e.a.c.e0.d.b(this)
        } else {
            DimensionUtils.dp2px(this, 8.0f)
        }
        val margin = DimensionUtils.dp2px(this, 8.0f)
        Timber.d("positionSearchBar => $positionSearchBar")
        // The search bar is 48dp high and spans the width minus the 8dp side margins.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dp2px(this, 48.0f))
        layoutParams.setMargins(margin, positionSearchBar, margin, 0)
        findViewById<RelativeLayout>(R.id.SearchBarLayoutFavorite).layoutParams = layoutParams
        // The camera's first placement comes from the client callbacks: onConnected,
        // onConnectionFailed or onConnectionSuspended.
        mGoogleApiClient = GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()

        mGoogleApiClient.connect()
        Timber.d("setupListeners")
        findViewById<ImageView>(R.id.pickupPinIvFavoriteMapActivity).setOnClickListener(this)
        findViewById<ImageView>(R.id.dropoffPinIvFavoriteMapActivity).setOnClickListener(this)
        findViewById<TextView>(R.id.searchBarFavoriteMapActivityTV).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.SearchBarLayoutFavorite).setOnClickListener(this)
        findViewById<ImageView>(R.id.searchFavoriteMapIV).setOnClickListener(this)
        findViewById<ImageView>(R.id.currentLocationFavoriteMapIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.backButtonFavoriteMapIV).setOnClickListener(this)
        findViewById<TextView>(R.id.searchBarFavoriteMapActivityTV).setSingleLine()
        findViewById<TextView>(R.id.searchBarFavoriteMapActivityTV).isSelected = true

        favoriteMapFragment.setMapListener(MapReadyListener(this))
        Timber.d("getExtraFromIntent")
        // With no extras, the safe calls give null, so neither branch runs and the screen stays in
        // location mode with no preset name.
        val requestCode = intent.extras?.getInt("requestCode")
        when (intent.extras?.getInt("requestCode")) {
            900 -> {
                Timber.d("getExtraFromIntent => requestCode => $requestCode")
                isFavoriteRouteMode = true
                if (intent.getStringExtra("favoriteRouteName") != null) {
                    this.favoriteRouteName = intent.getStringExtra("favoriteRouteName")
                }
            }
            800 -> {
                isFavoriteRouteMode = false
                if (intent.getStringExtra("favoriteLocationName") != null) {
                    this.favoriteLocationName = intent.getStringExtra("favoriteLocationName")
                }
                Timber.d("getExtraFromIntent => requestCode => $requestCode")
            }
        }

        Timber.d("subscribeToFavoriteMapViewModel")
        // EventObserver wraps each observer; the route result observer receives what
        // setFavoriteRouteName hands to the view model.
        favoriteMapVm.addressResult.observe(this, EventObserver(AddressResultObserver(this)))
        favoriteMapVm.favoriteLocationResult.observe(this, EventObserver(FavoriteLocationResultObserver(this)))
        favoriteMapVm.favoriteRouteResult.observe(this, EventObserver(FavoriteRouteResultObserver(this)))
    }

    /**
     * Disconnects the client that onCreate connected, before the base class is torn down.
     */
    override fun onDestroy() {
        mGoogleApiClient.disconnect()
        super.onDestroy()
    }

    /**
     * 10000 is also the request code passed to p.e.a.c.e0.d.a in moveCameraToCurrentLocation, and
     * it is used for the settings intent below.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Timber.d(className, "onRequestPermissionsResult")
        when (requestCode) {
            10000 -> {
                // An empty grantResults array counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Timber.d(className, "onRequestPermissionsResult => Location permission is granted")
                    favoriteMapFragment.initLocationUpdates()
                    favoriteMapFragment.disableMapControlsOnPhone()
                } else {
                    // The settings snackbar appears only when p.e.a.c.e0.d.d(this) is true and the
                    // system would not show a rationale.
                    if (p.e.a.c.e0.d.d(this)) {
                        // The user chose "don't ask again", so point to the app settings instead
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            // Launching with 10000 sends the return from settings to the
                            // request-code branch of onActivityResult.
                            showSnackbarForResult(findViewById<RelativeLayout>(R.id.SearchBarLayoutFavorite), getString(R.string.enable_location_permission_setting), getString(R.string.setting), intent, 10000)
                        }
                    }
                    Timber.e(className, "onRequestPermissionsResult => Location permission is not granted")
                }
            }
        }
    }

    /**
     * These two methods toggle both pin images together; neither is called in this class.
     */
    fun disableMarkersOnClick() {
        Timber.d("disableMarkersOnClick")
        findViewById<ImageView>(R.id.pickupPinIvFavoriteMapActivity).isClickable = false
        findViewById<ImageView>(R.id.dropoffPinIvFavoriteMapActivity).isClickable = false
    }

    fun enableMarkersOnClick() {
        Timber.d("enableMarkersOnClick")
        findViewById<ImageView>(R.id.pickupPinIvFavoriteMapActivity).isClickable = true
        findViewById<ImageView>(R.id.dropoffPinIvFavoriteMapActivity).isClickable = true
    }

    /**
     * Returns whatever lastAddress holds. The callers here check it for null first.
     */
    private fun getLastAddress(): Address {
        Timber.d("getLastAddress => lastAddress => " + this.lastAddress.get())
        return lastAddress.get()
    }

    /**
     * keepCameraPosition is true from the current-location button, so the camera stays put when
     * the location cannot be used. Passing false also falls back to
     * moveCameraToSelectedLocationForFirstTime(null).
     */
    fun moveCameraToCurrentLocation(keepCameraPosition: Boolean) {
        Timber.d("getCurrentLocationOrLastLocationThenMoveCamera")
        if (p.e.a.c.e0.d.c(this)) {
            Timber.d("getCurrentLocationOrLastLocationThenMoveCamera => has location permission")
            if (p.e.a.c.e0.d.f(this)) {
                Timber.d("getCurrentLocationOrLastLocationThenMoveCamera => Gps is Enable")
                favoriteMapFragment.moveToCurrentLocation()
            } else {
                Timber.e("getCurrentLocationOrLastLocationThenMoveCamera => Gps is Disable")

                requestEnableLocation()
                if (!keepCameraPosition)
                    favoriteMapFragment.moveCameraToSelectedLocationForFirstTime(null)
            }
        } else {
            Timber.e("getCurrentLocationOrLastLocationThenMoveCamera => location permission has not granted")
            if (!keepCameraPosition)
                favoriteMapFragment.moveCameraToSelectedLocationForFirstTime(null)
            // The request code 10000 is answered in onRequestPermissionsResult.
            p.e.a.c.e0.d.a(this, this, 10000)
        }
    }

    /**
     * Without an address, the click is ignored. A preset name saves at once; otherwise a bottom
     * sheet asks for the name.
     */
    private fun createFavoriteLocationAction() {
        if (lastAddress.get() != null) {
            if (favoriteLocationName != null) {
                createFavoriteLocation(favoriteLocationName!!)
            } else {
                val bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_favorite_location_input_name, null)
                val bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
                val favoriteLocationEditText = bottomSheetView.findViewById<AppCompatEditText>(R.id.favorite_location_et)
                // Pressing Done or Enter on the keyboard routes through the confirm button's click
                // listener, so the same FavoriteNameClickListener handles both.
                favoriteLocationEditText.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                        try {
                            bottomSheetView.findViewById<MaterialButton>(R.id.confirmFavoriteLocationNameBtn).performClick()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return@setOnEditorActionListener true
                    }
                    false
                }
                bottomSheetView.findViewById<MaterialTextView>(R.id.refuseToAddFavoriteLocation).setOnClickListener {
                    bottomSheetDialog.dismiss()
                }
                bottomSheetView.findViewById<MaterialButton>(R.id.confirmFavoriteLocationNameBtn).setOnClickListener(FavoriteNameClickListener(this, favoriteLocationEditText, bottomSheetDialog))
                bottomSheetDialog.setOnShowListener(NameDialogShowListener(this, bottomSheetView, favoriteLocationEditText))
                bottomSheetDialog.setContentView(bottomSheetView)
                bottomSheetDialog.show()
            }
        }

    }

    /**
     * Builds the location from the current lastAddress and sends it to the view model. The address
     * must carry a coordinate, or the !! throws.
     */
    fun createFavoriteLocation(name: String) {
        Timber.d("createFavoriteLocation")
        favoriteLocation = FavoriteLocation("")
        favoriteLocation.address = getLastAddress().address
        favoriteLocation.coordinate = getLastAddress().coordinate!!
        favoriteLocation.name = name
        favoriteMapVm.setFavoriteLocation(favoriteLocation)
    }

    /**
     * A failed or suspended connection falls back to the fragment's null-location initial
     * placement.
     */
    override fun onConnectionFailed(p0: ConnectionResult) {
        Timber.d("GoogleApiClient => onConnectionFailed")
        favoriteMapFragment.moveCameraToSelectedLocationForFirstTime(null)
    }

    /**
     * Only when p.e.a.c.e0.d.c(this) is true does the fused provider's last known location place
     * the camera. Otherwise the camera is not moved from here.
     */
    override fun onConnected(bundle: Bundle?) {
        Timber.d("GoogleApiClient => onConnected")
        if (p.e.a.c.e0.d.c(this)) {
            Timber.d("GoogleApiClient => onConnected => location permission granted")
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            // The last location can be null, for example when no fix has been cached. The null is
            // then passed on, the same as on a failed connection.
            fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    Timber.d("GoogleApiClient => onConnected => has last location")
                    favoriteMapFragment.moveCameraToSelectedLocationForFirstTime(LatLng(location.latitude, location.longitude))
                } else {
                    Timber.d("GoogleApiClient => onConnected => doesn't have last location")
                    favoriteMapFragment.moveCameraToSelectedLocationForFirstTime(null)
                }
            }
        } else {
            Timber.e("GoogleApiClient => onConnected => location permission not granted")
        }
    }

    override fun onConnectionSuspended(cause: Int) {
        Timber.d("GoogleApiClient => onConnectionSuspended")
        favoriteMapFragment.moveCameraToSelectedLocationForFirstTime(null)
    }

    fun setLastAddress(address: Address?) {
        Timber.d("setLastAddress")
        lastAddress.set(address)
    }

    /**
     * Fixes the origin from lastAddress, drops a pickup marker at the camera target and switches
     * the visible pin to drop-off.
     */
    private fun pickupClickAction() {
        if (lastAddress.get() != null) {
            Timber.d("pickupClickAction ")
            // Pushing first makes updateViewsForState show the drop-off pin, and makes
            // onBackPressed later return to PICK_UP.
            stateStack.push(UserInputState.DROP_OFF_ONE)
            updateViewsForState(false)
            favoriteRoute = FavoriteRoute("")
            favoriteRoute.originAddress = getLastAddress().address
            favoriteRoute.originCoordinate = getLastAddress().coordinate!!
            val lat = favoriteMapFragment.gMap.cameraPosition.target.latitude
            val lng = favoriteMapFragment.gMap.cameraPosition.target.longitude
            pickupMarker = favoriteMapFragment.addPickUpMarker(LatLng(lat, lng))
            findViewById<ImageView>(R.id.pickupPinIvFavoriteMapActivity).visibility = View.GONE
            // Nudge the camera away from the pickup marker so the drop-off pin can be placed
            val newlatlng = LatLng(favoriteMapFragment.gMap.cameraPosition.target.latitude + 0.004, favoriteMapFragment.gMap.cameraPosition.target.longitude + 0.004)
            // Both coordinates are offset by 0.004 degrees at zoom 16, so a target of 35.0000,
            // 51.0000 moves to 35.0040, 51.0040.
            favoriteMapFragment.moveCameraUp(newlatlng, 16f)
            findViewById<ImageView>(R.id.dropoffPinIvFavoriteMapActivity).visibility = View.VISIBLE
        }
    }

    /**
     * Adding the destination and marker and pushing READY_FOR_GETTING_RIDE makes
     * updateViewsForState zoom out and ask for a route name.
     */
    private fun dropOffClickAction() {
        if (lastAddress.get() != null) {
            Timber.d("dropOffClickAction")
            stateStack.push(UserInputState.READY_FOR_GETTING_RIDE)
            favoriteRoute.destinationAddress = getLastAddress().address
            favoriteRoute.destinationCoordinate = getLastAddress().coordinate!!
            val lat = favoriteMapFragment.gMap.cameraPosition.target.latitude
            val lng = favoriteMapFragment.gMap.cameraPosition.target.longitude
            dropOffMarker = favoriteMapFragment.addDropOffMarker(LatLng(lat, lng))
            updateViewsForState(false)
        }
        // Both pins are hidden even when no address was set.
        findViewById<ImageView>(R.id.dropoffPinIvFavoriteMapActivity).visibility = View.GONE
        findViewById<ImageView>(R.id.pickupPinIvFavoriteMapActivity).visibility = View.GONE
    }

    /**
     * The view model's favoriteRouteResult event is what finishes the activity with the route.
     */
    fun setFavoriteRouteName(name: String) {
        // Sends the route, with origin and destination already filled in by the two pin actions,
        // to the view model.
        favoriteRoute.name = name
        favoriteMapVm.setFavoriteRoute(favoriteRoute)
    }

    /**
     * Hands the location back in "favoriteLocationObject" with result code 850 and closes the
     * screen.
     */
    fun finishWithFavoriteLocation(favoriteLocation: FavoriteLocation) {
        Timber.d("setResultForFavoriteRouteFragmentAndFinishActivity ")
        val resultIntent = Intent()
        resultIntent.putExtra("favoriteLocationObject", favoriteLocation)
        Timber.d("setResultForFavoriteRouteFragmentAndFinishActivity => favorite Location => " + favoriteLocation.name)
        setResult(850, resultIntent)
        finish()
    }

    /**
     * Hands the route back in "favoriteRouteObject" with result code 950 and closes the screen.
     */
    fun finishWithFavoriteRoute(favoriteRoute: FavoriteRoute) {
        Timber.d("setResultForFavoriteRouteFragmentAndFinishActivity ")
        val resultIntent = Intent()
        Timber.d("setResultForFavoriteRouteFragmentAndFinishActivity => favorite Route => " + favoriteRoute.name)
        resultIntent.putExtra("favoriteRouteObject", favoriteRoute)
        setResult(950, resultIntent)
        finish()
    }

    /**
     * The search screen is launched with request code 700; its place comes back through the
     * result-code branch of onActivityResult.
     */
    private fun gotoSearchPlaceActivity() {
        Timber.d("searchFavoriteMapIV")
        startActivityForResult(Intent(this, SearchPlaceActivity::class.java), 700)
    }

    /**
     * Clears the address text, shows the loader and dims the active pin to 0.6 alpha until a new
     * address is set. Nothing changes once the route is complete.
     */
    override fun onCameraMoveStarted(reason: Int) {
        if (stateStack.peek() != UserInputState.READY_FOR_GETTING_RIDE) {
            findViewById<TextView>(R.id.searchBarFavoriteMapActivityTV).text = getText(R.string.getting_address)
            findViewById<TextView>(R.id.searchBarFavoriteMapActivityTV).setTextColor(ContextCompat.getColor(this, R.color.text_color))
            findViewById<ProgressBar>(R.id.pinLoadingPbFavoriteMap).visibility = View.VISIBLE
            when (stateStack.peek()) {
                UserInputState.PICK_UP -> findViewById<ImageView>(R.id.pickupPinIvFavoriteMapActivity).alpha = 0.6f
                UserInputState.DROP_OFF_ONE -> findViewById<ImageView>(R.id.dropoffPinIvFavoriteMapActivity).alpha = 0.6f
                else -> Unit
            }
        }
    }

    /**
     * moveCamera is true only on back steps. It then refocuses on the marker being undone and
     * removes that marker, so a re-click can place it again.
     */
    private fun updateViewsForState(moveCamera: Boolean) {
        if (stateStack.peek() != null) {
            when (stateStack.peek()) {
                UserInputState.PICK_UP -> {
                    findViewById<ImageView>(R.id.pickupPinIvFavoriteMapActivity).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.dropoffPinIvFavoriteMapActivity).visibility = View.GONE
                    if (moveCamera) {
                        favoriteMapFragment.resetPaddingAndEnableScroll()
                        // The camera goes back to the old pickup point before the markers are
                        // removed, since their positions are no longer readable once removed.
                        favoriteMapFragment.animateCamera(pickupMarker!!.position, 16f)
                        pickupMarker?.remove()
                        dropOffMarker?.remove()
                    }
                }
                UserInputState.DROP_OFF_ONE -> {
                    findViewById<ImageView>(R.id.dropoffPinIvFavoriteMapActivity).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.pickupPinIvFavoriteMapActivity).visibility = View.GONE
                    if (moveCamera) {
                        favoriteMapFragment.resetPaddingAndEnableScroll()
                        favoriteMapFragment.animateCamera(dropOffMarker!!.position, 16f)
                        dropOffMarker?.remove()
                    }
                }
                // Runs regardless of moveCamera, so both markers must exist at this point.
                UserInputState.READY_FOR_GETTING_RIDE -> {
                    findViewById<ImageView>(R.id.pickupPinIvFavoriteMapActivity).visibility = View.GONE
                    findViewById<ImageView>(R.id.dropoffPinIvFavoriteMapActivity).visibility = View.GONE
                    favoriteMapFragment.zoomToPositions(arrayOf(pickupMarker!!.position, dropOffMarker!!.position))
                    // A preset route name skips the dialog and saves at once.
                    if (favoriteRouteName != null) {
                        setFavoriteRouteName(favoriteRouteName!!)
                    } else {
                        val bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_favorite_route_input_name, null)
                        val bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
                        val favoritePickupEditText = bottomSheetView.findViewById<AppCompatEditText>(R.id.favorite_pickup_et)
                        val favoriteDropOffEditText = bottomSheetView.findViewById<AppCompatEditText>(R.id.favorite_dropoff_et)
                        bottomSheetView.findViewById<MaterialTextView>(R.id.refuseToAddFavoriteRoute).setOnClickListener {
                            bottomSheetDialog.cancel()
                        }
                        // The two names are joined with "|", which the favourite route list splits again.
                        bottomSheetView.findViewById<MaterialButton>(R.id.confirmFavoriteRouteNameBtn).setOnClickListener(RouteDialogClickListener(this, favoritePickupEditText, favoriteDropOffEditText, bottomSheetDialog))
                        bottomSheetDialog.setOnShowListener(PickupDialogShowListener(this, bottomSheetView, favoritePickupEditText))
                        // Any dismissal, including the refuse link's cancel, resets the camera and
                        // steps back to DROP_OFF_ONE through onBackPressed.
                        bottomSheetDialog.setOnDismissListener {
                            favoriteMapFragment.moveCameraToSelectedLocationForFirstTime(null)
                            onBackPressed()
                        }
                        bottomSheetDialog.setContentView(bottomSheetView)
                        bottomSheetDialog.show()
                    }
                }
                else ->
                    Unit
            }


        }
    }
}
