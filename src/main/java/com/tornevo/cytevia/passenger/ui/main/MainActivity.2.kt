package com.tornevo.cytevia.passenger.ui.main

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.IxraRia
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.UserInputState
import app.ui.base.BaseActivity
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity
import com.tornevo.cytevia.passenger.ui.map_fragment.MainMapFragment
import app.factory.state.IncreaseCreditBottomSheet
import app.factory.state.RideViewModel
import app.ui.route.ItemClickListener
import java.util.Stack
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), View.OnClickListener, GoogleMap.OnCameraIdleListener,
    GoogleMap.OnCameraMoveStartedListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, ItemClickListener {

    private lateinit var viewModel: RideViewModel
    private lateinit var mainMapFragment: MainMapFragment
    private var pickupMarker: Marker? = null
    private var dropOffMarker: Marker? = null
    private var dropOff2Marker: Marker? = null
    private var isRequestInProgress = false
    private lateinit var rideRequest: RideRequest
    private var geolocationCoordinate: Coordinate? = null
    private val inputStateStack = Stack<UserInputState>()
    private var lastRequestTime: Long = 0
    private lateinit var addressByKey: HashMap<String, String>
    private lateinit var pickupAddressKey: String
    private lateinit var dropOffAddressKey: String
    private lateinit var ixraRia: ArrayList<IxraRia>

    fun placePickupMarker() {
        // DROP_OFF_ONE is pushed before anything else, so handleBack(false) below always has a
        // state to act on.
        inputStateStack.push(UserInputState.DROP_OFF_ONE)
        addressByKey[pickupAddressKey] = getLastAddress().address
        val fragment = mainMapFragment
        pickupMarker = fragment.addMarker(
            LatLng(getLastAddress().coordinate!!.latitude, getLastAddress().coordinate!!.longitude),
            BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_marker)
        )
        pickupMarker?.let {
            // The camera aims 0.003 degrees of latitude south of the pickup, so the marker sits
            // above the screen centre, clear of the bottom panels.
            fragment.animateCamera(LatLng(it.position.latitude - 0.003, it.position.longitude), 16F)
            rideRequest.pickup = Address(getLastAddress().address).apply {
                coordinate = Coordinate(it.position.latitude, it.position.longitude)
            }
            val coordinate = geolocationCoordinate
            // Without a known geolocation only the pickup is placed. With one, the drop-off marker
            // is placed there too and READY_FOR_GETTING_RIDE is pushed on top, so
            // handleBack(false) moves straight to the ride-ready screen.
            if (coordinate == null) {
                handleBack(false)
            } else {
                a0.a.a.c.c("simualteDropoffClick")
                dropOffMarker = fragment.addMarker(
                    LatLng(coordinate.latitude, coordinate.longitude),
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
                )
                inputStateStack.push(UserInputState.READY_FOR_GETTING_RIDE)
                handleBack(false)
            }
        }
    }

    fun resetMapViews() {
        // resetting the map view names or image views
        searchPlaceIv.visibility = View.VISIBLE
        dropoffPinIv.visibility = View.GONE
        dropoff2PinIv.visibility = View.GONE
        mainRideOptionsBottomSheet.visibility = View.GONE
        rideRequestLin.visibility = View.GONE
        // The back button and ride panels are hidden, and the pins and bottom navigation shown, to
        // return to the plain map state.
        backPressBtn.visibility = View.GONE
        pickupMarkerLabelRel.visibility = View.INVISIBLE
        dropOffMarkerLabelRel.visibility = View.INVISIBLE
        dropOff2MarkerLabelRel.visibility = View.INVISIBLE
        pickupPinIv.visibility = View.VISIBLE
        currentLocationIv.visibility = View.VISIBLE
        mainMapBottomNavigationView.visibility = View.VISIBLE

        // clearing drawn lines
        drawLineRel.removeAllViews()

        // enabling click on search bar
        searchResultTv.isClickable = true
    }

    // A marquee only scrolls when the text view is single-line and selected, so each view gets
    // both settings.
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

    fun updateShortcuts() {
        a0.a.a.c.c("shortCutManager")
        if (Build.VERSION.SDK_INT >= 25) {
            val shortCutManager = getSystemService(ShortcutManager::class.java)
            // Existing dynamic shortcuts are removed first so deleted or reordered routes don't
            // leave stale entries; ids "first0".."first4" are reused on every call.
            shortCutManager?.removeAllDynamicShortcuts()
            // At most five shortcuts are added: the loop breaks after index 4, so routes beyond
            // the fifth are ignored.
            for (i in ixraRia.indices) {
                // this intent will be used when a shortcut is clicked
                val intent = Intent(this, LauncherActivity::class.java)
                intent.action = "FAVORITE_SHORTCUT"
                // Every route field is packed into the intent data with ":" separators, and a null
                // coordinate is written as the text "null".
                intent.data = Uri.parse("origin address:" + ixraRia[i].originAddress + ":" + "destinations address:" + ixraRia[i].destinationAddress + ":" + "origin lat:" + ixraRia[i].originCoordinate?.latitude + ":" + "origin lng:" + ixraRia[i].originCoordinate?.longitude + ":" + "destination lat:" + ixraRia[i].destinationCoordinate?.latitude + ":" + "destination lng:" + ixraRia[i].destinationCoordinate?.longitude  )
                // clear the existing task and back stack when the shortcut is opened
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // A route name like "A|B" becomes "A به B" for the label; a null name throws at
                // setShortLabel because of the !! below.
                val pickupsplitted = ixraRia[i].name?.replace("|"," به ")
                // create shortcut
                val shortcut = ShortcutInfo.Builder(this, "first$i")
                    .setShortLabel(pickupsplitted!!)
                    .setIcon(Icon.createWithResource(this, R.drawable.icon_favorite_route_shortcut))
                    .setIntent(intent)
                    .build()
                a0.a.a.c.c("shortCutManager => data => ${intent.extras.toString()}")
                // add shortcut to system
                shortCutManager!!.addDynamicShortcuts(listOf(shortcut))
                // max shortcuts, which is 5
                if (i == 4) {
                    a0.a.a.c.c("shortCutManger => if 4")
                    break
                }
            }
        }
    }

    fun showIncreaseCreditSheet() {
        a0.a.a.c.c("showIncreaseCreditBottomSheet")
        val increaseCreditBottomSheet = IncreaseCreditBottomSheet()
        increaseCreditBottomSheet.arguments = Bundle().apply {
            putLong("passengerRemains", lastRequestTime)
        }
        increaseCreditBottomSheet.show(
            supportFragmentManager,
            "increase_credit_bottom_sheet"
        )
    }

    // These are the kinds of bottom sheet the screen can show; NoBottomSheet stands for none being
    // open.
    enum class BottomSheetType {
        NoBottomSheet,
        ExtraService,
        Favorites,
        FavoriteLocation,
        RideOption
    }

    override fun onConnected(bundle: Bundle?) {
        a0.a.a.c.c("GoogleApiClient => onConnected")
        if (p.e.a.c.e0.d.c(this)) {
            a0.a.a.c.c("GoogleApiClient => onConnected => location permission granted")
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            // A null last location is possible, so the camera falls back to the location the view
            // model stored last.
            fusedLocationClient.lastLocation.addOnSuccessListener {
                if (it != null) {
                    a0.a.a.c.c("GoogleApiClient => onConnected => has last location")
                    mainMapFragment.moveCameraTo(LatLng(it.latitude, it.longitude))
                } else {
                    a0.a.a.c.c("GoogleApiClient => onConnected => doesn't have last location")
                    mainMapFragment.moveCameraTo(viewModel.getLastLocation())
                }
            }
        } else {
            a0.a.a.c.b("GoogleApiClient => onConnected => location permission not granted")
        }
    }

    fun launchActivity(intent: Intent) {
        a0.a.a.c.c("startActivityWithAnimationAndCloseRequestCode")
        // Results for this launch come back with request code 1000.
        startActivityForResult(intent, 1000)
    }

    override fun onCameraIdle() {
        a0.a.a.c.c("onCameraIdle")
        val target = mainMapFragment.googleMap.cameraPosition.target
        // The last location is stored only while no ride is active, so panning the map during a
        // ride doesn't overwrite it.
        if (!isRideActive()) {
            viewModel.setLastLocation(LatLng(target.latitude, target.longitude))
        }
        if (isSelectingAddress()) {
            a0.a.a.c.c("onCameraIdle => user input state => $inputStateStack.peek()")
            // The camera target is reverse-searched as "lat,lng", for example "35.7,51.4", and
            // only while an address is being picked.
            viewModel.searchAddress("${target.latitude},${target.longitude}")
        }
    }

    fun observeUserProfile() {
        viewModel.getUserProfile().observe(this, Observer {
            // Null profile emissions are ignored, and the full name is trimmed before it is shown.
            it?.let { userProfile ->
                userNameTv.text = userProfile.fullName.trim()
            }
        })
    }

    fun createRideRequestFromRoute(routes: IxraRia) {
        // pretending a new ride request is created
        a0.a.a.c.c("createRideRequestWithRoute")
        // Both states are pushed in this order to match what placePickupMarker leaves, so the
        // stack holds DROP_OFF_ONE under READY_FOR_GETTING_RIDE.
        inputStateStack.push(UserInputState.DROP_OFF_ONE)
        inputStateStack.push(UserInputState.READY_FOR_GETTING_RIDE)
        // The route's origin and destination addresses and coordinates are all required; a null in
        // any of them throws.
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
            // The camera is zoomed to fit both markers, and pickupMarker is expected to have been
            // set just above.
            fragment.zoomToPositions(pickupMarker!!.position, it.position)
            rideRequest.dropOff = Address(routes.destinationAddress!!).apply {
                coordinate = Coordinate(it.position.latitude, it.position.longitude)
            }
        }
        handleBack(false)
    }

}
