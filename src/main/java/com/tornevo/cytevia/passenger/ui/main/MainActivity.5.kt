package com.tornevo.cytevia.passenger.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.BuildConfig
import com.tornevo.cytevia.passenger.DimensionUtils
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.UserInputState
import com.tornevo.cytevia.passenger.ui.map_fragment.MainMapFragment
import app.ui.base.BaseActivity
import app.factory.state.ExtraServicesResponseHandler
import app.factory.state.MainViewModel
import app.factory.state.MapReadyCallback
import app.factory.state.SearchPlaceClickListener
import app.factory.state.BottomNavigationListener
import app.factory.state.DeviceInfoUpdateHandler
import app.factory.state.DriversAroundMeObserver
import app.factory.state.FavoriteLocationObserver
import app.factory.state.FavoriteRouteObserver
import app.factory.state.AddressObserver
import app.factory.state.RemainsResultHandler
import app.factory.state.PricingResultHandler
import app.ui.route.ItemClickListener
import app.ui.route.EventObserver
import java.util.Stack
import java.util.UUID

/**
 * Main activity
 */
class MainActivity :
    BaseActivity(),
    View.OnClickListener,
    p.e.a.b.j.b.b_2,
    p.e.a.b.j.b.c,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    ItemClickListener {

    enum class BottomSheetType {
        NoBottomSheet,
        ExtraService,
        Favorites,
        FavoriteLocation,
        RideOption
    }

    lateinit var favoriteRouteBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var extraServiceBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var viewModel: MainViewModel
    lateinit var mainMapFragment: MainMapFragment
    var pickupMarker: p.e.a.b.j.i.d? = null
    var rideRequest: RideRequest? = null
    lateinit var mGoogleApiClient: GoogleApiClient
    val className: String = "MainActivity"

    val inputStateStack = Stack<UserInputState>()

    var pickupMarkerAddress: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        a0.a.a.c.c("onCreate")
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        setContentView(R.layout.activity_main)

        // viewModelFactory is lateinit and has to be injected before this line, or reading it
        // throws.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MainViewModel::class.java)
        // The cast fails if the layout's fragment slot holds anything but a MainMapFragment.
        mainMapFragment = supportFragmentManager.findFragmentById(R.id.mainMapFragmentLayout) as MainMapFragment

        /**
         * search bar positioning
         */
        var f: Float
        // When the check is true the offset from p.e.a.c.e0.d.b is used as-is; otherwise the bar
        // sits 8dp from the top.
        val topOffSet: Int = if (p.e.a.c.e0.d.d(this)) {
            p.e.a.c.e0.d.b(this)
        } else {
            f = 8f
            DimensionUtils.dpToPx(this, f)
        }

        f = 8f
        val sideMargin = DimensionUtils.dpToPx(this, f)

        a0.a.a.c.c("positionSearchBar => $topOffSet")

        val lp = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimensionUtils.dpToPx(this, 48f)
        )
        // The search bar is 48dp tall and full width minus 8dp on each side, with no bottom
        // margin.
        lp.setMargins(sideMargin, topOffSet, sideMargin, 0)

        findViewById<RelativeLayout>(R.id.searchBarLayout).layoutParams = lp

        // initiate versionName TextView
        findViewById<MaterialTextView>(R.id.mainActivityAppVersionTv).text = BuildConfig.VERSION_NAME
        // QA builds add the build type to the shown version, e.g. "1.2.0 - qa".
        if (BuildConfig.BUILD_TYPE == "qa") {
            findViewById<MaterialTextView>(R.id.mainActivityAppVersionTv).text = "${findViewById<MaterialTextView>(R.id.mainActivityAppVersionTv).text} - ${BuildConfig.BUILD_TYPE}"
        }

        /**
         * if the API is below API 21 then change the progress bar color with old methods
         */
        if (Build.VERSION.SDK_INT < 21) {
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

        // connect() is asynchronous; location work must wait for onConnected or a failure
        // callback, both handled by this activity.
        mGoogleApiClient.connect()
        // A fresh ride request is created on every onCreate, so any choices made before the
        // activity was recreated are lost.
        rideRequest = RideRequest()
        // The input flow always starts at PICK_UP; this stack must never be empty, since later
        // steps read and pop from it.
        inputStateStack.push(UserInputState.PICK_UP)
        showBottomNavigationBar(false)

        a0.a.a.c.c("TRACE -> setupBottomSheets")
        findViewById<BottomNavigationView>(R.id.mainMapBottomNavigationView).setOnNavigationItemSelectedListener(
            BottomNavigationListener(this)
        )

        // extra service bottom sheet
        extraServiceBehavior = BottomSheetBehavior.from(findViewById<RelativeLayout>(R.id.extraServiceBottomSheet))
        setBottomSheetHiddenListener(extraServiceBehavior)

        // favorite route bottom sheet
        favoriteRouteBehavior = BottomSheetBehavior.from(findViewById<RelativeLayout>(R.id.favoriteRouteBottomSheet))
        setBottomSheetHiddenListener(favoriteRouteBehavior)

        // setup layout managers
        val ll = LinearLayoutManager(this, RecyclerView.HORIZONTAL, true)
        val ll2 = LinearLayoutManager(this, RecyclerView.HORIZONTAL, true)
        findViewById<RecyclerView>(R.id.favoriteLocationRv).layoutManager = ll
        findViewById<RecyclerView>(R.id.favoriteRouteRv).layoutManager = ll2

        mainMapFragment.setMapReadyCallback(MapReadyCallback(this))
        // Single line plus selected state lets the search result text scroll as a marquee when it
        // is too long.
        findViewById<MaterialTextView>(R.id.searchResultTv).setSingleLine()
        findViewById<MaterialTextView>(R.id.searchResultTv).isSelected = true

        // setup clicks
        findViewById<AppCompatImageView>(R.id.toggleIvMenu).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.searchPlaceIv).setOnClickListener(this)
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
            p.e.a.c.e0.d.a(this, this, 10000)
        }
        /**
         * subscribe to get address change
         */
        a0.a.a.c.c("subscribeToGetAddressChanges")
        // Observers are tied to this activity's lifecycle, so they stop receiving updates once it
        // is destroyed.
        viewModel.getAddressChanges().observe(this, EventObserver(AddressObserver(this)))

        viewModel.getRidePrice().observe(this, EventObserver(PricingResultHandler(this)))
        subscribeToRequestRide()

        /**
         * subscribe to getting passenger credit remains changes
         */
        a0.a.a.c.c("subscribeToPassengerCreditRemains")
        viewModel.getPassengerCreditRemains().observe(this, EventObserver(RemainsResultHandler(this)))
        viewModel.getDriversAroundMe().observe(this, EventObserver(DriversAroundMeObserver(this)))

        /**
         * subscribe to getting favorite location
         */
        a0.a.a.c.c("subscribeToFavoriteLocationChanges")
        viewModel.getFavoriteLocations().observe(this, EventObserver(FavoriteLocationObserver(this)))

        /**
         * subscribe to getting favorite routes
         */
        a0.a.a.c.c("subscribeToFavoriteRouteChanges")
        viewModel.getIxraRia().observe(this, EventObserver(FavoriteRouteObserver(this)))

        // loadFavorites runs after the favorite location and route observers are registered, so
        // its results have somewhere to go.
        loadFavorites()
        viewModel.getProfile()

        // This observer is registered after loadFavorites and getProfile have already been called.
        viewModel.getExtraServicesPrice().observe(this, EventObserver(ExtraServicesResponseHandler(this)))

        /**
         * update the device info
         */
        a0.a.a.c.c("updateDeviceInfo")
        // Device info is sent only when the view model says it is needed; otherwise the step is
        // just logged.
        if (viewModel.shouldUpdateDeviceInfo()) {
            a0.a.a.c.c("updateDeviceInfo => going to update device info")
            // ANDROID_ID can come back null, in which case a random UUID is sent instead; that
            // value differs on every call, so it does not identify the device across runs.
            viewModel.updateDeviceInfo(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: UUID.randomUUID().toString())
                .observe(this, EventObserver(DeviceInfoUpdateHandler))
        } else {
            a0.a.a.c.c("updateDeviceInfo => already updated")
        }
    }

    /**
     * A long press on back opens the side menu by simulating a tap on the menu toggle, and the
     * event is reported as handled.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById<AppCompatImageView>(R.id.toggleIvMenu).performClick()
            return true
        }

        return super.onKeyLongPress(keyCode, event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        a0.a.a.c.c(className, "onRequestPermissionsResult")
        // 10000 is the same request code passed when asking for location permission in onCreate
        // and when opening settings from the snackbar; results with any other code are ignored.
        if (requestCode == 10000) {
            // An empty grantResults array means the request was cancelled, so the first entry is
            // read only after checking the array is non-empty and it is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /**
                 * permission granted
                 */
                a0.a.a.c.c(className, "onRequestPermissionsResult => Location permission is granted")
                mainMapFragment.enableMyLocation()
                mainMapFragment.moveToCurrentLocation()
            } else {
                // No rationale to show after a denial means the dialog will not appear again, so
                // the only way left is the app details settings screen.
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
                    // The "package" scheme with this app's package name makes the settings screen
                    // open on this app's own details page.
                    intent.data = Uri.fromParts("package", packageName, null)

                    showSnackbarForResult(findViewById<DrawerLayout>(R.id.drawerLayout), getString(R.string.enable_location_permission_setting), getString(R.string.setting), intent, 10000)
                }

                a0.a.a.c.b(className, "onRequestPermissionsResult => Location permission is not granted")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A new ride quote is fetched on resume only once the ride input is ready, so prices match
        // the current selection.
        if (isReadyForGettingRide()) {
            enableMarqueeText()
            requestRideQuote()
        }
        val startTime = System.currentTimeMillis()
        // onStart is called directly here, so on each resume it runs again after the framework's
        // own onStart; the logged figure is only how long this extra call took.
        onStart()
        val endTime = System.currentTimeMillis()
        a0.a.a.c.b("onResume = > time => ${endTime - startTime}")
    }
}
