/*
 * Handles the SMS-code step after login. It takes the phone number from the intent, wires the pin,
 * change-phone and resend-code handlers, opens the keyboard and starts a 60-second resend
 * countdown. It also observes the auth and verify results. After verification, subscribeToProfile
 * checks the profile. An OK profile leads to checkRideStatus, which routes to the ongoing, rating,
 * looking-for-driver or main screen. Each route starts or stops RideMatchingService and
 * OngoingService to fit the target screen, then finishes this activity so back does not return
 * here.
 */
package com.tornevo.cytevia.passenger.ui.authentication.verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.data.common.Resource.Status
import app.injection.switchmaps.AuthViewModel
import app.injection.switchmaps.PinEntryCompleteListener
import app.injection.switchmaps.ResendCodeCoroutine
import app.injection.switchmaps.SessionResultObserver
import app.injection.switchmaps.VerificationCounterObserver
import app.injection.switchmaps.VerifyClickCoroutine
import app.ui.base.BaseActivity
import app.ui.base.BaseActivity.Screen
import app.util.EventObserver
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.ProfileStatus
import com.tornevo.cytevia.passenger.data.service.OngoingService
import com.tornevo.cytevia.passenger.data.service.RideMatchingService
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity
import com.tornevo.cytevia.passenger.ui.looking_for_driver.LookingForDriverActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.tornevo.cytevia.passenger.ui.profile.ProfileActivity
import com.tornevo.cytevia.passenger.ui.rating.RatingActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_verification.*
import timber.log.Timber
import org.jetbrains.anko.sdk27.coroutines.onClick

class VerificationActivity : BaseActivity() {

    // ::::::::::::::::::::::::::::::::::::
    // ::::::::: INJECTIONS ::::::::::::
    // ::::::::::::::::::::::::::::::::::::

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var viewModel: AuthViewModel

    // ::::::::::::::::::::::::::::::::::::
    // ::::::::: FIELDS ::::::::::::::
    // ::::::::::::::::::::::::::::::::::::

    lateinit var phoneNumber: String
    /**
     * Starts false and is set to true only when the resend countdown finishes; the resend handler
     * can read it.
     */
    var counterFinished: Boolean = false

    // ::::::::::::::::::::::::::::::::::::
    // ::::::::: LIFE CYCLE ::::::::::::
    // ::::::::::::::::::::::::::::::::::::

    override fun onBackPressed() {
        // Back does not return to the previous screen; it opens a fresh LoginActivity and finishes
        // this one.
        UrlHelper.reset()
        goToLogin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification)

        viewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(AuthViewModel::class.java)

        // The caller must supply "phone_number", as LoginActivity.openVerification does, because
        // the log line below reads the lateinit field.
        intent.extras?.getString("phone_number")?.let {
            phoneNumber = it
        }
        Timber.d("PhoneNumber From LoginActivity $phoneNumber")

        verifyCodeEt.setOnPinEnteredListener(PinEntryCompleteListener(this))
        // Anko's onClick runs each handler as a coroutine, passing the coroutine scope and the
        // clicked view.
        verificationChangePhoneTv.onClick { VerifyClickCoroutine(this@VerificationActivity)(this, it) }
        verificationCounterTv.onClick { ResendCodeCoroutine(this@VerificationActivity)(this, it) }

        verifyCodeEt.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the soft keyboard so the focused pin field can be typed into straight away.
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)

        // ::::::::::::AUTH::::::::::::
        Timber.d("subscribeToLogin")
        viewModel.authResult.observe(this, EventObserver(SessionResultObserver(this)))

        Timber.d("subscribeToReactivation")
        viewModel.verifyResult.observe(this, EventObserver(VerificationCounterObserver(this)))
        // Started on every onCreate, so the resend option is locked for the first minute.
        startResendCountdown()
    }

    // ────────────────────────────────────────────────────────────────────────────────
    // ::::::::: FUNCTIONS ::::::::::
    // ────────────────────────────────────────────────────────────────────────────────

    fun startResendCountdown() {
        // The brand color marks the counter as still running; onFinish switches to colorPrimary
        // once resend is possible.
        verificationCounterTv.setTextColor(
            ContextCompat.getColor(this, R.color.brandColor)
        )
        // The timer runs for 60 000 ms and ticks every 1 000 ms; nothing holds a reference to it,
        // so it keeps running until it finishes.
        object : CountDownTimer(60000L, 1000) {
            override fun onFinish() {
                verificationCounterTv.text = getString(R.string.resend_verification_code)
                verificationCounterTv.setTextColor(
                    ContextCompat.getColor(this@VerificationActivity, R.color.colorPrimary)
                )
                counterFinished = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, for example 42 700 ms shows "42".
                verificationCounterTv.text = (millisUntilFinished / 1000).toString()
            }
        }.start()
    }

    /**
     * Each call adds another observer to rideStatus on this activity's lifecycle.
     */
    fun checkRideStatus() {
        Timber.d("checkRideStatus")
        viewModel.rideStatus.observe(this, Observer {
            when (it.status) {
                Status.LOADING -> Timber.d("checkRide => Loading...")
                Status.SUCCESS -> {
                    Timber.d("checkRide => Success")
                    // A success without data changes nothing on screen.
                    it.data?.let { activityState ->
                        Timber.d("checkRide => activity state ${activityState.name}")
                        when (activityState) {
                            Screen.ONGOING -> goToOngoing()
                            Screen.RATING -> goToRating()
                            Screen.LOOKING_FOR_DRIVER -> goToLookingForDriver()
                            // MAIN means no ride is in progress, so earlier ride state is dropped
                            // before going to the main screen.
                            Screen.MAIN -> deletePreviousRidesAndGoToMainActivity()
                            else -> Timber.e("checkRide => Undefined State")
                        }
                    }
                }
                Status.ERROR -> {
                    Timber.e("checkRide => Error => ${it.error}")
                    when (val error = it.error) {
                        is CyteviaExceptions -> {
                            // A remote 404 is treated as having no ride; other remote errors show
                            // a snackbar with the retry button, and non-CyteviaExceptions errors
                            // are ignored.
                            if (error.getRemoteErrorCode() == 404) deletePreviousRidesAndGoToMainActivity()
                            else showErrorSnackbar(
                                retryBtnLauncher,
                                getCyteviaErrorMessage(error)
                            )
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
        })
    }

    fun deletePreviousRidesAndGoToMainActivity() {
        Timber.d("deletePreviousRidesAndGoToMainActivity")
        // Asks the view model for a ride update before leaving.
        viewModel.requestRideUpdate()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    fun goToProfile() {
        startActivity(
            Intent(this, ProfileActivity::class.java)
                .putExtra("isNotVerified", true)
        )
        finish()
    }

    fun goToRating() {
        // The static flags avoid stopping services that are not running; a rated ride needs
        // neither service.
        if (RideMatchingService.isServiceRunning)
            stopService(Intent(this, RideMatchingService::class.java))

        if (OngoingService.isServiceRunning())
            stopService(Intent(this, OngoingService::class.java))

        startActivity(Intent(this, RatingActivity::class.java))
        finish()
    }

    fun goToOngoing() {
        if (RideMatchingService.isServiceRunning)
            stopService(Intent(this, RideMatchingService::class.java))

        // The guard keeps an already running service from getting another start command.
        if (!OngoingService.isServiceRunning())
            startService(Intent(this, OngoingService::class.java))

        startActivity(Intent(this, OngoingActivity::class.java))
        finish()
    }

    fun goToLookingForDriver() {
        // RideMatchingService builds a new observer and timer on every start command, so it is
        // started only when isServiceRunning is false.
        if (!RideMatchingService.isServiceRunning)
            startService(Intent(this, RideMatchingService::class.java))

        startActivity(Intent(this, LookingForDriverActivity::class.java))
        finish()
    }

    fun goToLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * These two methods toggle the same three controls in opposite directions.
     */
    fun disableVerificationInputs() {
        verifyCodeEt.isClickable = false
        verifyCodeEt.isFocusableInTouchMode = false
        verificationChangePhoneTv.isEnabled = false
    }

    fun enableVerificationInputs() {
        verifyCodeEt.isClickable = true
        verifyCodeEt.isFocusableInTouchMode = true
        verificationChangePhoneTv.isEnabled = true
    }

    fun subscribeToProfile() {
        Timber.d("subscribeToProfile")
        // Receives each profile result through EventObserver.
        viewModel.getProfileResult().observe(this, EventObserver { profile ->
            when (profile.status) {
                Status.LOADING -> Timber.d("Loading...")
                Status.SUCCESS -> {
                    Timber.d("Success")
                    // The !! assumes a SUCCESS result always carries data.
                    when (profile.data!!.profileStatus) {
                        ProfileStatus.OK -> {

                            checkRideStatus()
                        }
                        // Profiles that are not fully registered go to the profile screen with the
                        // isNotVerified flag set.
                        ProfileStatus.PENDING_RESIGNATION,
                        ProfileStatus.PRE_REGISTER -> goToProfile()

                        else -> {
                            // Any other profile status shows a message and leaves the inputs as
                            // they are.
                            showTopSnackbar(verifyCodeEt, "Your account is not reachable")
                        }
                    }
                }
                Status.ERROR -> {
                    val error = profile.error
                    Timber.e("Error on check profile status => $error")
                    // Inputs are re-enabled only for CyteviaExceptions, so any other error leaves
                    // them disabled.
                    if (error is CyteviaExceptions) {
                        showTopSnackbar(verifyCodeEt, getCyteviaErrorMessage(error))
                        enableVerificationInputs()
                    }
                }
                else -> Timber.w("Non of these cases happened")
            }
        })
    }
}
