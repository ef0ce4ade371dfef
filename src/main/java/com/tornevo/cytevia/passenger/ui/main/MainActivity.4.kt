package com.tornevo.cytevia.passenger.ui.main

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.CarCategory
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity
import com.tornevo.cytevia.passenger.ui.map_fragment.MainMapFragment
import com.tornevo.cytevia.passenger.ui.profile.ProfileActivity
import com.tornevo.cytevia.passenger.ui.ride_history.RideHistoryActivity
import com.tornevo.cytevia.passenger.ui.ride_options.RideOptionsActivity
import com.tornevo.cytevia.passenger.ui.search_place.SearchPlaceActivity
import com.tornevo.cytevia.passenger.ui.wallet.WalletActivity
import app.ui.route.ItemClickListener
import app.ui.base.BaseActivity
import app.factory.state.DialogShowListener
import app.factory.state.DismissClickListener
import app.factory.state.LogoutClickListener
import app.factory.state.RideStateObserver
import app.factory.state.RideViewModel
import com.taxi.app.passenger.util.CoroutineUtils
import timber.log.Timber
import unnamed.CouponClickListener

class MainActivity : BaseActivity(), View.OnClickListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ItemClickListener
{
	lateinit var viewModel: RideViewModel
	lateinit var mainMapFragment: MainMapFragment
	var dropOff2Marker: Marker? = null
	var cameraIdle: Boolean = false
	lateinit var rideRequest: RideRequest
	var addresByKey: HashMap<String, String>? = null
	var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>? = null
	var extraServiceBehavior: BottomSheetBehavior<RelativeLayout>? = null
	var drawerListener: ViewModelProvider.Factory? = null

	enum class BottomSheetType
	{
		NoBottomSheet,
		ExtraService,
		Favorites,
		FavoriteLocation,
		RideOption
	}

	// Each branch compares the clicked id with an id looked up through findViewById, so two views
	// sharing an id would both trigger the first matching branch. An unmatched id or a null view
	// does nothing.
	override fun onClick(view: View?)
	{
		val viewId = view?.id

		when
		{
			// The side drawer is attached at GravityCompat.END, so the same edge is used for both
			// the open check and the open call.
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
			viewId == findViewById<LinearLayout>(R.id.logoutLinSideMenu).id -> {
				// The logout sheet is built fresh on every tap. The confirm and refuse buttons
				// both get the dialog so they can dismiss it.
				val sheetDialog1: View = layoutInflater.inflate(R.layout.bottom_sheet_logout, null)
				val sheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
				sheetDialog.setCancelable(true)
				sheetDialog1.findViewById<MaterialButton>(R.id.confirmToLogoutBtn).setOnClickListener(LogoutClickListener(this, sheetDialog))
				sheetDialog1.findViewById<MaterialTextView>(R.id.refuseToLogout).setOnClickListener(DismissClickListener(sheetDialog))
				sheetDialog.setContentView(sheetDialog1)
				sheetDialog.show()
			}
			viewId == findViewById<AppCompatImageView>(R.id.currentLocationIv).id ->
			{
				// Open sheets are closed before the camera moves, so they do not cover the
				// recentred map.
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
				// the settled map centre and not at a point mid-animation. cameraIdle is only a
				// field here; the camera listeners are expected to keep it current.
				if (cameraIdle)
				{
					// restoreMarkersForKey runs after the pickup marker is placed.
					placePickupMarker()
					mainMapFragment.restoreMarkersForKey()
				}
			}
			viewId == findViewById<AppCompatImageView>(R.id.dropoffPinIv).id ->
			{
				if (cameraIdle)
					onDropOffClick()
			}
			viewId == findViewById<AppCompatImageView>(R.id.publicCarIv).id ->
			{
				selectCarCategory(CarCategory.NORMAL)
			}
			viewId == findViewById<AppCompatImageView>(R.id.vipCarIv).id -> {
				selectCarCategory(CarCategory.VIP)
			}
			viewId == findViewById<LinearLayout>(R.id.couponLin).id -> {
				val sheetDialog1: View = layoutInflater.inflate(R.layout.bottom_sheet_coupon, null)
				val sheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)

				val couponEt = sheetDialog1.findViewById<AppCompatEditText>(R.id.couponEt)

				// An existing coupon token is shown for editing, and the cancel button is
				// relabelled "remove" so that it reads as clearing the applied coupon. With a null
				// or empty token, the field starts blank.
				if (!rideRequest.couponToken.isNullOrEmpty()) {
					couponEt.setText(rideRequest.couponToken.toString())
					sheetDialog1.findViewById<MaterialTextView>(R.id.cancelCouponBtn).setText(getString(R.string.remove))
				}

				// CouponClickListener gets the same field and dialog for both buttons, and the
				// first argument tells them apart: 0 for cancel or remove, 1 for confirm.
				sheetDialog1.findViewById<MaterialTextView>(R.id.cancelCouponBtn)
					.setOnClickListener(CouponClickListener(0, this, couponEt, sheetDialog))
				sheetDialog1.findViewById<MaterialButton>(R.id.confirmCouponBtn)
					.setOnClickListener(CouponClickListener(1, this, couponEt, sheetDialog))
				// DialogShowListener receives the coupon field so it can act on it once the sheet
				// is showing.
				sheetDialog.setOnShowListener(DialogShowListener(this,couponEt))
				sheetDialog.setContentView(sheetDialog1)
				sheetDialog.show()
			}
			viewId == findViewById<MaterialButton>(R.id.requestLookingForDriverBtn).id ->
			{
				Timber.d("Final Ride Request DriversData => $rideRequest")
				Timber.d("=================> 2 ${rideRequest.toString()}")
				// The request is not sent here: an observer is attached to activeRideStatus and
				// RideStateObserver reacts to its updates. Each tap adds another observer for this
				// lifecycle owner, so repeated taps can run the reaction more than once per status
				// change.
				viewModel.activeRideStatus.observe(this, RideStateObserver(this))
			}
			viewId == findViewById<LinearLayout>(R.id.rideOptionsMain).id ->
			{
				val intent = Intent(this, RideOptionsActivity::class.java)
				// The ride request is passed as its toString() text, not as a Parcelable, so the
				// receiving screen depends on that string format.
				intent.putExtra("rideRequestIntentData", rideRequest.toString())
				Timber.d("startActivityWithAnimationAndCloseRequestCode")
				// request code for the ride options result
				startActivityForResult(intent, 1003)
			}
			viewId == findViewById<MaterialButton>(R.id.retryGetFavoriteRouteBtn).id ->
			{
				viewModel.loadIxraRia()
			}
			viewId == findViewById<MaterialButton>(R.id.retryGetFavoriteLocationBtn).id ->
			{
				viewModel.loadFavoriteLocations()
			}
		}
	}

}
