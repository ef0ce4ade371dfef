/*
 * Drives the waiting screen during driver matching. onCreate gets or rebuilds the ride request,
 * loops the waiting video, wires the retry and cancel buttons, registers a receiver for the
 * matching broadcasts and starts the service if it is not running. The receiver's status strings
 * move the screen on: driverFound replaces it with OngoingActivity, and noDriverFound switches it
 * to the retry state. lastStatus is the shared state: retry acts only in noDriverFound, and cancel
 * skips the server call there. The receiver stays registered for the activity's whole life and is
 * removed in onDestroy.
 */
package com.tornevo.cytevia.passenger.ui.looking_for_driver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.data.common.Resource
import app.factory.detail.LookingForDriverViewModel
import app.factory.detail.RideRequestObserver
import app.location.LocalBroadcaster
import app.ui.base.BaseActivity
import app.util.EventObserver
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.service.RideMatchingService
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import javax.inject.Inject

/**
 * Waits while RideMatchingService polls the requested ride: a found driver opens OngoingActivity;
 * no driver closes the ride on the server and offers a new request or the way back to the map.
 */
class LookingForDriverActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: LookingForDriverViewModel

    /** The request being matched; a new request's ride id is written into it. */
    lateinit var rideRequest: RideRequest

    /** The width BannerImageTarget scales the banner to. */
    var bannerWidth = 0

    /** The matching state: lookingForDriver, or noDriverFound once no ride is requested any more. */
    var lastStatus = "lookingForDriver"

    private val rideMatchingReceiver = RideMatchingReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_looking_for_driver)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(LookingForDriverViewModel::class.java)

        // Reached from the launcher with no stored request, the request is rebuilt from the saved ride.
        rideRequest = viewModel.getActiveRideRequest() ?: viewModel.saveAndGetRideRequest()
        bannerWidth = resources.displayMetrics.widthPixels

        // VideoView gives access to its MediaPlayer only through the prepared callback, so looping
        // is turned on there.
        findViewById<VideoView>(R.id.videoPlayerViewLookingForDriver).run {
            setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.looking_for_driver}"))
            setOnPreparedListener { it.isLooping = true }
            start()
        }

        findViewById<MaterialButton>(R.id.retryRideRequestBtn).setOnClickListener {
            // Retry does nothing while its request runs: the request's result sets lastStatus again.
            if (lastStatus != "noDriverFound") return@setOnClickListener
            lastStatus = "lookingForDriver"
            // The new request's LiveData is observed with this activity as owner, so its results
            // stop arriving after onDestroy.
            viewModel.requestRide(rideRequest).observe(this, RideRequestObserver(this))
        }
        findViewById<RelativeLayout>(R.id.cancelRideRequestRel).setOnClickListener { cancelRideRequest() }

        // The receiver is registered before the service is started, so a status broadcast sent
        // right away is not missed.
        LocalBroadcaster.registerReceiver(this, IntentFilter("rideMatchingIntentFilter"), rideMatchingReceiver)
        startRideMatchingService()
    }

    override fun onDestroy() {
        LocalBroadcaster.unregisterReceiver(this, rideMatchingReceiver)
        super.onDestroy()
    }

    fun startRideMatchingService() {
        // The flag skips a second start, for example when the activity is recreated while the
        // service is still running.
        if (!RideMatchingService.isServiceRunning)
            startService(Intent(this, RideMatchingService::class.java))
    }

    /** Back to searching, after a new request was made. */
    fun retryRideUi() {
        // Resets the state that retry checks, hides the retry button and shows the spinner again,
        // reversing showNoDriverFound.
        lastStatus = "lookingForDriver"
        findViewById<View>(R.id.retryRideRequestBtn).visibility = View.GONE
        findViewById<View>(R.id.loadingSpLookingForDriver).visibility = View.VISIBLE
        findViewById<MaterialTextView>(R.id.tripSituationTvLookingForDriver).text = getString(R.string.looking_for_driver)
    }

    /** The search timed out or the ride ended unanswered: the still-requested ride is closed on the server. */
    private fun showNoDriverFound() {
        // Set first, so the retry and cancel buttons act on the new state from here on.
        lastStatus = "noDriverFound"
        viewModel.observeRideById(rideRequest.id)
        findViewById<View>(R.id.loadingSpLookingForDriver).visibility = View.GONE
        findViewById<View>(R.id.retryRideRequestBtn).visibility = View.VISIBLE
        findViewById<MaterialTextView>(R.id.tripSituationTvLookingForDriver).text = getString(R.string.no_driver_found)
    }

    /** While searching the ride is cancelled on the server first; then the main map opens. */
    private fun cancelRideRequest() {
        // With no driver found there is nothing left to cancel, so cancel only opens the map.
        if (lastStatus == "noDriverFound") {
            goToMain()
            return
        }
        // EventObserver takes each result once, so a result delivered again to a new observer does
        // not show the dialog or navigate a second time.
        viewModel.observeRideById(rideRequest.id).observe(this, EventObserver { result ->
            when (result.status) {
                Resource.Status.LOADING -> showWaitDialog()
                Resource.Status.SUCCESS -> {
                    dismissDialog()
                    // The matching service is stopped only after the server confirms the cancel,
                    // so a failed cancel leaves it running.
                    stopService(Intent(this, RideMatchingService::class.java))
                    goToMain()
                }
                Resource.Status.ERROR -> {
                    dismissDialog()
                    val error = result.error
                    // Errors of other types only close the dialog.
                    if (error is CyteviaExceptions)
                        showErrorSnackbar(findViewById<View>(R.id.cancelRideRequestRel), getCyteviaErrorMessage(error))
                }
            }
        })
    }

    private fun goToMain() {
        // finish removes this screen, so pressing back on the map does not return to the wait.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private inner class RideMatchingReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or extra, or any other status, is ignored.
            when (intent?.getStringExtra("lookingForDriverStatus")) {
                "driverFound" -> {
                    // Finishing after OngoingActivity starts takes the wait screen off the back
                    // stack.
                    startActivity(Intent(this@LookingForDriverActivity, OngoingActivity::class.java))
                    finish()
                }
                "noDriverFound" -> showNoDriverFound()
            }
        }
    }
}
