/*
 * Shows one finished ride. onCreate reads the ride id from the intent, closing at once if it is
 * missing, and waits for the map fragment's ready callback before asking for the ride. showRide
 * handles each result once: loading shows a wait dialog, and success fills in the addresses and
 * price and draws the route with any extra stops. A known error shows in a snackbar.
 */
package com.tornevo.cytevia.passenger.ui.ride_details

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.data.common.Resource
import app.ride.types.RideTypeHandler
import app.ui.base.BaseActivity
import app.util.EventObserver
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.ui.map_fragment.RideDetailsMapFragment
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import cytevia.passenger.map.MapFragment
import javax.inject.Inject

/**
 * One past ride, opened with its "rideID" (from ride history or a wallet transaction): its route
 * on the map, its addresses and the price paid.
 */
class RideDetailsActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: RideTypeHandler
    private lateinit var rideDetailsMapFragment: RideDetailsMapFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_details)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(RideTypeHandler::class.java)
        findViewById<MaterialTextView>(R.id.toolbarTitle).text = getString(R.string.ride_details)
        findViewById<AppCompatImageView>(R.id.closeActivityIv).setOnClickListener { finish() }
        // The cast throws if the layout's fragment is missing or of another type.
        rideDetailsMapFragment = supportFragmentManager.findFragmentById(R.id.rideDetailsMapFragment) as RideDetailsMapFragment
        // return finish() works because finish returns Unit; the screen closes before any map
        // listener is set.
        val rideId = intent.getStringExtra("rideID") ?: return finish()
        // The ride is fetched once the map is ready, so its route can be drawn when it arrives.
        rideDetailsMapFragment.setMapListener(object : MapFragment.MapListener {
            override fun onMapReady(googleMap: GoogleMap) {
                // The activity, not the map, owns this observer, so results stop arriving once the
                // activity is destroyed.
                viewModel.getRide(rideId).observe(this@RideDetailsActivity, EventObserver { showRide(it) })
            }
        })
    }

    private fun showRide(result: Resource<Ride?>) {
        when (result.status) {
            Resource.Status.LOADING -> showWaitDialog()
            Resource.Status.SUCCESS -> {
                dismissDialog()
                // A success without data still closes the dialog but leaves the screen empty.
                val ride = result.data ?: return
                val rideInfo = ride.rideInfo
                findViewById<MaterialTextView>(R.id.rideDetailsPickupTv).text = rideInfo?.pickupAddress
                findViewById<MaterialTextView>(R.id.rideDetailsDropoffTv).text = rideInfo?.destinationAddress
                // payablePrice goes through thousands_separator first and is then placed in
                // rial_format; a missing price shows as 0.
                findViewById<MaterialTextView>(R.id.rideDetailsPayingCostTv).text = getString(
                    R.string.rial_format,
                    getString(R.string.thousands_separator, ride.pricingInfo?.payablePrice ?: 0L)
                )
                val pickup = rideInfo?.pickup
                val dropOff = rideInfo?.destination
                // The route is drawn only when both ends are known; otherwise the texts still
                // show.
                if (pickup != null && dropOff != null) {
                    rideDetailsMapFragment.showRoute(
                        LatLng(pickup.latitude, pickup.longitude),
                        LatLng(dropOff.latitude, dropOff.longitude),
                        rideInfo?.extraDestinations?.mapNotNull { it.destination }?.map { LatLng(it.latitude, it.longitude) }
                    )
                }
            }
            Resource.Status.ERROR -> {
                dismissDialog()
                val error = result.error
                // Errors of other types only close the dialog.
                if (error is CyteviaExceptions) {
                    showErrorSnackbar(findViewById(R.id.rideDetailsRouteVerticalLl), getCyteviaErrorMessage(error))
                }
            }
        }
    }
}
