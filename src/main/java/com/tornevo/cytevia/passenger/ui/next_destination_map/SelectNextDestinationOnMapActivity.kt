/*
 * Lets the passenger pick a next destination by panning a map beneath a drop-off pin. Camera
 * move-start dims the pin and shows a loading state, and camera idle hands the camera target to
 * NextDestinationViewModel, whose address and favorite-location events are observed through
 * handler objects given this activity. Tapping the pin returns the stored address to the caller
 * with result code 1300, but only when addressSelectable is true. A GoogleApiClient connection
 * seeds the first camera position from the last known location. Request code 10000 links the
 * location prompt, the settings snackbar and the return from them.
 */
package com.tornevo.cytevia.passenger.ui.next_destination_map

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseActivity
import app.ride.factory.AddressStateHandler
import app.ride.factory.FavoriteLocationsStateHandler
import app.ride.factory.NextDestinationViewModel
import app.ride.factory.SelectNextDestinationMapListener
import app.util.EventObserver
import app.util.DimensionUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.ui.map_fragment.NextDestinationMapFragment
import com.tornevo.cytevia.passenger.ui.search_place.SearchPlaceActivity
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import p.e.a.c.e0.d
import timber.log.Timber
import com.tornevo.cytevia.passenger.ui.main.MainActivity

class SelectNextDestinationOnMapActivity : BaseActivity(), View.OnClickListener,
    GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  /**
   * Must be injected before onCreate builds the view model, or reading this lateinit throws.
   */
  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory
  /**
   * Public so MoveCameraToLastStopTask can drive the map; onCreate assigns it from the layout's
   * fragment.
   */
  lateinit var nextDestinationMapFragment: NextDestinationMapFragment

  private val className = SelectNextDestinationOnMapActivity::class.java.name
  /**
   * Holds the address given to setLastAddress and stays null until the first call, so the pin
   * click can return null.
   */
  private val lastAddress = AtomicReference<Address>()

  private lateinit var viewModel: NextDestinationViewModel
  private lateinit var mGoogleApiClient: GoogleApiClient
  /**
   * Gates the pin click in onClick; this class never sets it, so it stays false until changed from
   * outside.
   */
  var addressSelectable: Boolean = false


  /**
   * The reason code p0 is ignored, so every camera move does the same thing. The view model's
   * pending jobs are cancelled, the pin is dimmed to 60% opacity, and the getting-address text and
   * spinner are shown.
   */
  override fun onCameraMoveStarted(p0: Int) {
    Timber.d("onCameraMoveStarted")

    viewModel.cancelJobs()

    with(findViewById<AppCompatImageView>(R.id.dropoffPinIvNextDestinationMapActivity)) {
      alpha = 0.6f
    }

    with(findViewById<MaterialTextView>(R.id.searchBarNextDestinationMapActivityTV)) {
      text = this@SelectNextDestinationOnMapActivity.getText(R.string.getting_address)
      setTextColor(ContextCompat.getColor(this@SelectNextDestinationOnMapActivity,
          R.color.text_color))
    }

    val loading: ProgressBar = findViewById(R.id.pinLoadingPbNextDestinationMap)
    loading.visibility = View.VISIBLE
  }

  /**
   * Pairs with onCameraMoveStarted: once the camera settles, its target becomes the view model's
   * search position.
   */
  override fun onCameraIdle() {
    Timber.d("onCameraIdle")

    val targetLatLng: LatLng = nextDestinationMapFragment.gMap.cameraPosition.target
    viewModel.setSearchLatLng(LatLng(targetLatLng.latitude, targetLatLng.longitude))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    Timber.d("onActivityResult")
    Timber.d("onActivityResult => result Code => $resultCode")

    // This matches on resultCode, not on the request code 700 used to start SearchPlaceActivity.
    // The data must carry a Coordinate under latLngSearchActivity, or the !! asserts throw
    // NullPointerException.
    if (resultCode == MainActivity.internal_search_activity_result_code) {

      val latitude = data?.extras
          ?.getParcelable<Coordinate>("latLngSearchActivity")?.latitude!!

      val longitude = data.extras
          ?.getParcelable<Coordinate>("latLngSearchActivity")?.longitude!!

      nextDestinationMapFragment.moveToSelectedLocation(LatLng(latitude, longitude))
    }

    // Request code 10000 is also passed to d.a and to the settings snackbar, so returning here
    // restarts location updates the same way a granted permission does in
    // onRequestPermissionsResult.
    if (requestCode == 10000) {

      nextDestinationMapFragment.initLocationUpdates()

      nextDestinationMapFragment.disableMapControlsOnPhone()
    }
  }

  override fun onBackPressed() {
    Timber.d("onBackPressed")

    finish()
  }

  override fun onClick(v: View?) {

    // A null view throws here through v!!.
    when (v!!.id) {

      R.id.backButtonNextDestinationMapIV -> onBackPressed()

      R.id.currentLocationNextDestinationMapIv -> {
        moveToCurrentLocation(true)
      }

      R.id.dropoffPinIvNextDestinationMapActivity -> {

        // While addressSelectable is false, taps on the pin do nothing.
        if (addressSelectable) {

          val intent = intent
          Timber.d("getLastAddress")
          // intent and getIntent() are the same launching Intent, so the address extra travels
          // back in the result with code 1300.
          intent.putExtra("addressObjectNextDestination", lastAddress.get())
          setResult(1300, getIntent())
          finish()
        }
      }

      // The search text and the search icon both open SearchPlaceActivity, and its result comes
      // back through onActivityResult.
      R.id.searchBarNextDestinationMapActivityTV, R.id.searchNextDestinationIv -> {

        startActivityForResult(Intent(this@SelectNextDestinationOnMapActivity,
            SearchPlaceActivity::class.java), 700)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setTransparentStatusBar()
    setContentView(R.layout.activity_select_next_destination_on_map)

    // The view model must exist before setupListeners and the subscriptions below, because the
    // camera callbacks and observers read it.
    viewModel = ViewModelProviders
        .of(this, viewModelFactory)
        .get(NextDestinationViewModel::class.java)

    // The cast throws ClassCastException if the layout holds another fragment type. The fragment
    // must be assigned before buildGoogleApiClient, whose callbacks move its camera.
    nextDestinationMapFragment =
        supportFragmentManager.findFragmentById(R.id.nextDestinationMapFragment)
            as NextDestinationMapFragment

    // The top margin is d.b(this) pixels when d.d(this) holds, otherwise 8 dp. The sides are 8 dp
    // and the bar is 48 dp tall, and these params replace the search bar's layout params.
    val topMargin = if (d.d(this))
      d.b(this)
    else
      DimensionUtils.dpToPx(this, 8f)
    val sideMargin = DimensionUtils.dpToPx(this, 8f)
    val locationRequestAndSearchBarLayoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        (DimensionUtils.dpToPx(this, 48f))
    )

    Timber.d("positionDriverInfoCardView => $topMargin")
    locationRequestAndSearchBarLayoutParams.setMargins(sideMargin, topMargin, sideMargin, 0)
    findViewById<RelativeLayout>(R.id.searchBarLayoutNextDestination).apply {
      layoutParams = locationRequestAndSearchBarLayoutParams
    }

    // Connecting here leads to onConnected, onConnectionSuspended or onConnectionFailed, each of
    // which can place the camera for the first time.
    buildGoogleApiClient()

    setupListeners()

    setupRecyclerView()

    subscribeOnAddressChanges()

    subscribeToFavoriteLocations()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
      grantResults: IntArray) {
    Timber.d(className, "onRequestPermissionsResult")

    if (requestCode == 10000) {
      // Only grantResults[0] is checked, and an empty array counts as denied.
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        Timber.d(className, "onRequestPermissionsResult => Location permission is granted")

        nextDestinationMapFragment.initLocationUpdates()

        nextDestinationMapFragment.disableMapControlsOnPhone()

      } else {

        // This runs when d.d(this) holds and no rationale should be shown. The snackbar then
        // offers this app's details settings screen and passes request code 10000, the same code
        // onActivityResult checks.
        if (d.d(this) && !shouldShowRequestPermissionRationale(
            Manifest.permission.ACCESS_FINE_LOCATION)) {

          val intent = Intent()
          intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
          // A package URI built from this app's packageName makes the settings screen open on this
          // app.
          val uri = Uri.fromParts("package", packageName, null)
          intent.data = uri

          showSnackbarForResult(findViewById<RelativeLayout>(R.id.searchBarLayoutNextDestination),
              getString(R.string.enable_location_permission_setting), getString(R.string.setting),
              intent, 10000)
        }
        Timber.e(className, "onRequestPermissionsResult" +
            " => Location permission is not granted")
      }
    }
  }

  /**
   * The launching Intent must carry a JSON array of Coordinate under locationsOnNextDestinationMap
   * with at least two entries, or indexing throws IndexOutOfBoundsException. Index 0 becomes the
   * pickup marker and indices 1 to 4 become drop-off markers, so entries past the fifth are not
   * drawn.
   */
  fun handleIntent() {
    Timber.d("handleIntent")

    val intent = intent

    if (intent != null) {

      val json = intent.getStringExtra("locationsOnNextDestinationMap")

      // CoordinateListTypeToken carries the full ArrayList<Coordinate> type, which a plain class
      // literal loses to erasure.
      val listCoordinate =
          Gson().fromJson<Any>(json, CoordinateListTypeToken().type) as ArrayList<Coordinate>

      val pickupLatLng = LatLng(listCoordinate[0].latitude,
          listCoordinate[0].longitude)
      val pickupIc = BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_marker)
      nextDestinationMapFragment.addMarker(pickupLatLng, pickupIc)

      val dropoffLatLng = LatLng(listCoordinate[1].latitude,
          listCoordinate[1].longitude)
      val dropoffIc = BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
      nextDestinationMapFragment.addMarker(dropoffLatLng, dropoffIc)

      if (listCoordinate.size > 2) {
        val dropoffLatLng = LatLng(listCoordinate[2].latitude,
            listCoordinate[2].longitude)
        val dropoffIc = BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
        nextDestinationMapFragment.addMarker(dropoffLatLng, dropoffIc)
      }

      if (listCoordinate.size > 3) {
        val dropoffLatLng = LatLng(listCoordinate[3].latitude,
            listCoordinate[3].longitude)
        val dropoffIc = BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
        nextDestinationMapFragment.addMarker(dropoffLatLng, dropoffIc)
      }

      if (listCoordinate.size > 4) {
        val dropoffLatLng = LatLng(listCoordinate[4].latitude,
            listCoordinate[4].longitude)
        val dropoffIc = BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_marker)
        nextDestinationMapFragment.addMarker(dropoffLatLng, dropoffIc)
      }

      // The pin image follows the stop count: 2, 3 and 4 each get their own pin, and 5 keeps the
      // layout's image. For example, three entries give a pickup marker, two drop-off markers and
      // ic_dropoff_3_pin.
      when (listCoordinate.size) {

        2 -> {
          with(findViewById<AppCompatImageView>(R.id.dropoffPinIvNextDestinationMapActivity)) {
            setImageResource(R.drawable.ic_dropoff_2_pin)
          }
        }

        3 -> {
          with(findViewById<AppCompatImageView>(R.id.dropoffPinIvNextDestinationMapActivity)) {
            setImageResource(R.drawable.ic_dropoff_3_pin)
          }
        }

        4 -> {
          with(findViewById<AppCompatImageView>(R.id.dropoffPinIvNextDestinationMapActivity)) {
            setImageResource(R.drawable.ic_dropoff_4_pin)
          }
        }
      }
      // The camera move runs 400 ms later on this thread's Looper. With three entries it targets
      // listCoordinate[2] plus 0.001 on each axis.
      Handler().postDelayed(
          MoveCameraToLastStopTask(listCoordinate, this@SelectNextDestinationOnMapActivity),
          400)
    }
  }

  private fun setupListeners() {
    Timber.d("setupListeners")
    // SelectNextDestinationMapListener receives this activity, so map events reach it through that
    // listener.
    nextDestinationMapFragment.setMapListener(SelectNextDestinationMapListener(this))
    with(findViewById<MaterialTextView>(R.id.searchBarNextDestinationMapActivityTV)) {
      setSingleLine()
      isSelected = true
    }

    // Pin, current-location, search text, search icon and back views all route to onClick, which
    // dispatches on view id.
    with(findViewById<AppCompatImageView>(R.id.dropoffPinIvNextDestinationMapActivity)) {
      setOnClickListener(this@SelectNextDestinationOnMapActivity)
    }

    with(findViewById<AppCompatImageView>(R.id.currentLocationNextDestinationMapIv)) {
      setOnClickListener(this@SelectNextDestinationOnMapActivity)
    }

    with(findViewById<MaterialTextView>(R.id.searchBarNextDestinationMapActivityTV)) {
      setOnClickListener(this@SelectNextDestinationOnMapActivity)
    }

    with(findViewById<AppCompatImageView>(R.id.searchNextDestinationIv)) {
      setOnClickListener(this@SelectNextDestinationOnMapActivity)
    }

    with(findViewById<AppCompatImageView>(R.id.backButtonNextDestinationMapIV)) {
      setOnClickListener(this@SelectNextDestinationOnMapActivity)
    }
  }

  private fun setupRecyclerView() {
    Timber.d("setupRecyclerView")

    // The third argument is reverseLayout true, so items are laid out from the end side. Only the
    // layout manager is set here, not an adapter.
    val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true)

    findViewById<RecyclerView>(R.id.favoriteLocationInSelectNextDestinationRv).apply {
      setLayoutManager(layoutManager)
    }
  }

  private fun subscribeOnAddressChanges() {
    Timber.d("subscribeOnAddressChanges")

    // observe ties delivery to this activity's lifecycle, and EventObserver passes each event to
    // AddressStateHandler.
    viewModel.address.observe(this, EventObserver(AddressStateHandler(this)))
  }

  private fun subscribeToFavoriteLocations() {
    Timber.d("subscribeToFavoriteLocations")

    // Favorite-location events go to FavoriteLocationsStateHandler, bound to the same lifecycle.
    viewModel.favoriteLocations
        .observe(this, EventObserver(FavoriteLocationsStateHandler(this)))
  }

  /**
   * keepLocation true, as the current-location button passes, leaves the camera in place when it
   * cannot move. false falls back to moveCameraToSelectedLocationForFirstTime(null). If d.c and
   * d.f both hold, the camera moves to the current location. If d.c holds but d.f does not,
   * requestEnableLocation runs. If d.c fails, d.a runs with code 10000.
   */
  fun moveToCurrentLocation(keepLocation: Boolean) {
    Timber.d("getCurrentLocationOrLastLocationThenMoveCamera")

    if (d.c(this)) {

      Timber.d("getCurrentLocationOrLastLocationThenMoveCamera => has location permission")

      if (d.f(this)) {

        Timber.d("getCurrentLocationOrLastLocationThenMoveCamera" +
            " => Gps is Enable")

        nextDestinationMapFragment.moveToCurrentLocation()

      } else {

        Timber.e("getCurrentLocationOrLastLocationThenMoveCamera" +
            " => Gps is Disable")
        requestEnableLocation()

        if (!keepLocation) {

          nextDestinationMapFragment.moveCameraToSelectedLocationForFirstTime(null)
        }
      }
    } else {

      Timber.e("getCurrentLocationOrLastLocationThenMoveCamera" +
          " => location permission has not granted")

      if (!keepLocation) {

        nextDestinationMapFragment.moveCameraToSelectedLocationForFirstTime(null)
      }

      d.a(this, this,
          10000)
    }
  }

  override fun onConnected(bundle: Bundle?) {
    Timber.d("GoogleApiClient => onConnected")

    // When d.c(this) fails, no camera placement happens in this method.
    if (d.c(this)) {
      Timber.d("GoogleApiClient => onConnected => location permission granted")

      val mFusedLocationClient = LocationServices.
          getFusedLocationProviderClient(this)

      // Only the success listener is attached, so a failed lookup places nothing. A null location
      // falls back to the null first-camera placement.
      mFusedLocationClient
          .lastLocation
          .addOnSuccessListener { location ->
            if (location != null) {

              Timber.d("GoogleApiClient => onConnected => has last location")

              nextDestinationMapFragment.
                  moveCameraToSelectedLocationForFirstTime(LatLng(location.latitude,
                      location.longitude))
            } else {

              Timber.d("GoogleApiClient => onConnected => doesn't have last location")
              nextDestinationMapFragment.moveCameraToSelectedLocationForFirstTime(null)
            }
          }
    } else {

      Timber.e("GoogleApiClient => onConnected => location permission not granted")
    }
  }

  /**
   * A suspended connection falls back to the null first-camera placement.
   */
  override fun onConnectionSuspended(i: Int) {
    Timber.d("GoogleApiClient => onConnectionSuspended")

    nextDestinationMapFragment.moveCameraToSelectedLocationForFirstTime(null)
  }

  /**
   * A failed connection uses the same null fallback, so the map still gets an initial view.
   */
  override fun onConnectionFailed(p0: ConnectionResult) {
    Timber.d("GoogleApiClient => onConnectionFailed")

    nextDestinationMapFragment.moveCameraToSelectedLocationForFirstTime(null)
  }

  private fun buildGoogleApiClient() {
    Timber.d("buildGoogleApiClient")

    mGoogleApiClient = GoogleApiClient.Builder(this)
        .addApi(LocationServices.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build()

    mGoogleApiClient.connect()
  }

  override fun onDestroy() {
    // Disconnects the client connected in onCreate before the base class tears down.
    mGoogleApiClient.disconnect()
    super.onDestroy()
  }

  /**
   * Accepts null, which clears the address that the pin click returns.
   */
  fun setLastAddress(address: Address?) {
    Timber.d("setLastAddress")
    this.lastAddress.set(address)
  }
}
