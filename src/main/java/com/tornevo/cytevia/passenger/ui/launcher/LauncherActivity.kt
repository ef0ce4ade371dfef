/*
 * Launcher screen that decides where the passenger goes next. onCreate first reads the launch
 * intent: it stores a "geo" or "origin" data URI for later, and it opens a follow-up screen when a
 * notification category extra names a known BannerType. It then checks Google Play Services. If
 * they are available, it observes the auth status through VersionCheckHandler; if not, it shows a
 * bottom sheet. checkRide maps the observed ride state to one of the goTo* methods. Each of those
 * starts or stops RideMatchingService and OngoingService to fit the target screen, then finishes
 * the launcher. The stored URIs are only read by goToMainActivity.
 */
package com.tornevo.cytevia.passenger.ui.launcher

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.tornevo.cytevia.passenger.R
import app.data.common.Resource
import app.factory.main.DismissClickListener
import app.factory.main.LauncherViewModel
import app.factory.main.ProfileStatusHandler
import app.factory.main.VersionCheckHandler
import com.tornevo.cytevia.passenger.data.service.OngoingService
import com.tornevo.cytevia.passenger.data.service.RideMatchingService
import com.tornevo.cytevia.passenger.helpers.ActivityTracker
import com.tornevo.cytevia.passenger.helpers.BannerType
import app.util.EventObserver
import com.tornevo.cytevia.passenger.helpers.ExtraKey
import com.tornevo.cytevia.passenger.helpers.PhoneNumberUtils
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity
import app.ui.base.BaseActivity
import app.ui.base.BaseActivity.Screen
import com.tornevo.cytevia.passenger.ui.landing.LandingActivity
import com.tornevo.cytevia.passenger.ui.looking_for_driver.LookingForDriverActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.tornevo.cytevia.passenger.ui.profile.ProfileActivity
import com.tornevo.cytevia.passenger.ui.rating.RatingActivity
import com.tornevo.cytevia.passenger.ui.webview.GenericWebViewActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_launcher.*
import timber.log.Timber

/**
 * Every navigation method ends with finish(), so the launcher is dropped from the back stack once
 * a destination is chosen.
 */
class LauncherActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var viewModel: LauncherViewModel
    /**
     * Held as a field so a repeated failed check can dismiss the sheet already showing before it
     * builds a new one.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set only from a data URI starting with "geo" and forwarded to MainActivity as the
     * "geolocation" extra.
     */
    private var geolocationUri: Uri? = null
    /**
     * Set only from a data URI starting with "origin" and forwarded to MainActivity under the
     * "favorite" key, not "origin".
     */
    private var originUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("---")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        // The provider is scoped to this activity, so the same LauncherViewModel is returned
        // across configuration changes.
        viewModel =
            ViewModelProviders.of(this, viewModelFactory).get(LauncherViewModel::class.java)
        appVersionTv.text = "4.0.4"

        // LiveData sends values only once the activity is started, which happens after onCreate
        // returns. So handleInputIntents on the next line has already stored the URIs before any
        // auth or profile result can lead to goToMainActivity.
        checkGooglePlayServices()

        handleInputIntents()

        // Retry puts the views back into the loading state and then repeats the whole Play
        // Services and auth check.
        retryBtnLauncher.setOnClickListener {
            hideInternetConnectionErrorViews()
            checkGooglePlayServices()
        }
    }

    override fun onResume() {
        Timber.d("---")
        super.onResume()
        ActivityTracker.instance.attachActivity(this)
    }

    private fun handleInputIntents() {
        Timber.d("handleInputIntents")
        // The prefix test ignores case, so "GEO:1,2" matches too. The else-if stores a URI in at
        // most one of the two fields.
        if (intent?.data?.toString()?.startsWith("geo", true) == true) {
            Timber.d("handleInputIntents => data uri starts with 'geo' = ${intent?.data}")
            geolocationUri = intent?.data
        } else if (intent?.data?.toString()?.startsWith("origin", true) == true) {
            Timber.d("handleInputIntents => data uri starts with 'origin' = ${intent?.data}")
            originUri = intent?.data
        }

        // The category must equal a BannerType name exactly, case included. For example,
        // "Campaign" opens LandingActivity, while "campaign" or an unknown value returns here
        // without opening anything.
        val category = intent?.extras?.getString(ExtraKey.Category.toString())
        if (category != null) {
            Timber.d("handleInputIntents => if has campaign notification => ")
            val notificationType: BannerType =
                BannerType.values().firstOrNull { it.name == category } ?: return
            when (notificationType) {
                BannerType.Campaign -> {
                    val campaignIntent = Intent(this, LandingActivity::class.java)
                    // Copies every extra of the launch intent, so the landing screen gets the same
                    // notification data.
                    campaignIntent.putExtras(intent)
                    startActivity(campaignIntent)
                }
                BannerType.Web_View -> {
                    val webViewIntent = Intent(this, GenericWebViewActivity::class.java)
                    // If the Action_Or_URL extra is missing, a null string is passed under
                    // "url_intent_data".
                    webViewIntent.putExtra(
                        "url_intent_data",
                        intent.extras?.getString(ExtraKey.Action_Or_URL.toString())
                    )
                    startActivity(webViewIntent)
                }
                BannerType.Action -> {
                    // A missing URL returns before any intent is built.
                    val deepLinkUrl = intent.extras?.getString(ExtraKey.Action_Or_URL.toString())
                        ?.let { Uri.parse(it) } ?: return
                    val deepLinkIntent = Intent(Intent.ACTION_VIEW, deepLinkUrl)
                    // No app may handle an implicit ACTION_VIEW for this URI, so the exception is
                    // caught and logged and the launcher keeps running. None of these branches
                    // finish the launcher, so its own check still continues underneath.
                    try {
                        startActivity(deepLinkIntent)
                    } catch (e: ActivityNotFoundException) {
                        Timber.e("handleInputIntents => no activity for $deepLinkUrl")
                    }
                }
                BannerType.Clickable_Campaign -> {
                    val campaignIntent = Intent(this, LandingActivity::class.java)
                    campaignIntent.putExtras(intent)
                    startActivity(campaignIntent)
                }
            }
        }
    }

    fun checkGooglePlayServices() {
        Timber.d("---")
        if (PhoneNumberUtils.instance.isServicesOK(this)) {
            Timber.d("Google Play Services is available")
            Timber.d("---")
            viewModel.getAuthStatus()
                .observe(this, EventObserver(VersionCheckHandler(this)))
        } else {
            Timber.e("Google Play Services is NOT available")
            // The old dialog is dismissed before its reference is replaced; otherwise it would
            // stay on screen with nothing left pointing to it.
            bottomSheetDialog?.let {
                if (it.isShowing) it.dismiss()
            }
            val contentView = layoutInflater.inflate(R.layout.bottom_sheet_google_play_service, null)
            bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
            bottomSheetDialog?.setCancelable(true)
            contentView.findViewById<MaterialButton>(R.id.confirmPlayServiceBtn)
                .setOnClickListener(DismissClickListener(this))
            bottomSheetDialog?.setContentView(contentView)
            bottomSheetDialog?.show()
        }
    }

    fun checkRide() {
        Timber.d("checkRide")
        // Each call adds another observer bound to this activity's lifecycle; LiveData removes it
        // when the activity is destroyed.
        viewModel.observeRideStatus().observe(this, Observer {
            when (it.status) {
                Resource.Status.LOADING -> {
                    Timber.d("checkRide => Loading...")
                }
                Resource.Status.SUCCESS -> {
                    Timber.d("checkRide => Success")
                    // If the data is null, the let block is skipped and nothing happens, leaving
                    // the loading view in place.
                    val currentState = it.data as Screen?
                    currentState?.let { state ->
                        Timber.d("checkRide => activity state ${state.name}")
                        when (state) {
                            Screen.MAIN -> {
                                deletePreviousRidesAndCheckProfile()
                            }
                            Screen.ONGOING -> {
                                goToOngoing()
                            }
                            Screen.LOOKING_FOR_DRIVER -> {
                                goToLookingForDriver()
                            }
                            Screen.RATING -> {
                                goToRating()
                            }
                            else -> {
                                Timber.e("checkRide => Undefined State")
                            }
                        }
                    }
                }
                Resource.Status.ERROR -> {
                    Timber.e("checkRide => Error => ${it.error}")
                    // Only CyteviaExceptions are acted on; any other error is just logged on the
                    // line above. A remote code of 404 takes the same path as Screen.MAIN. Any
                    // other code shows a snackbar anchored to the retry button.
                    if (it.error is CyteviaExceptions) {
                        Timber.e("checkRide => Error => Cytevia ${it.error.describe()}")
                        if (it.error.getRemoteErrorCode() == 404) {
                            deletePreviousRidesAndCheckProfile()
                        } else {
                            showErrorSnackbar(retryBtnLauncher, getCyteviaErrorMessage(it.error))
                        }
                    }
                }
            }
        })
    }

    private fun deletePreviousRidesAndCheckProfile() {
        Timber.d("deletePreviousRidesAndCheckProfile")
        // The ride request is cleared before the profile is requested, and ProfileStatusHandler
        // then handles the profile result.
        viewModel.clearRideRequest()
        viewModel.getUserProfile().observe(this, EventObserver(ProfileStatusHandler(this)))
    }

    /**
     * Matching is stopped and the ongoing service is started only if it is not already running, so
     * an existing instance does not receive another start command.
     */
    fun goToOngoing() {
        if (RideMatchingService.isServiceRunning)
            this.stopService(Intent(this, RideMatchingService::class.java))
        if (!OngoingService.isServiceRunning())
            this.startService(Intent(this, OngoingService::class.java))

        startActivity(Intent(this, OngoingActivity::class.java))
        finish()
    }

    /**
     * The rating screen runs with neither service, so both are stopped if they are running.
     */
    fun goToRating() {
        if (RideMatchingService.isServiceRunning)
            this.stopService(Intent(this, RideMatchingService::class.java))
        if (OngoingService.isServiceRunning())
            this.stopService(Intent(this, OngoingService::class.java))

        startActivity(Intent(this, RatingActivity::class.java))
        finish()
    }

    /**
     * Only the matching service is started here; OngoingService is left as it is.
     */
    fun goToLookingForDriver() {
        if (!RideMatchingService.isServiceRunning)
            this.startService(Intent(this, RideMatchingService::class.java))

        startActivity(Intent(this, LookingForDriverActivity::class.java))
        finish()
    }

    fun goToMainActivity() {
        Timber.d("goToMainActivity")
        val mainActivityIntent = Intent(this, MainActivity::class.java)
        // These extras are added only when handleInputIntents stored the matching URI; otherwise
        // MainActivity gets a plain intent.
        geolocationUri?.let { uri ->
            mainActivityIntent.putExtra("geolocation", uri.toString())
        }
        originUri?.let { uri ->
            mainActivityIntent.putExtra("favorite", uri.toString())
        }
        startActivity(mainActivityIntent)
        finish()
    }

    fun goToLogin() {
        // Both services are stopped without checking whether they run; stopService on a service
        // that isn't running does nothing.
        this.stopService(Intent(this, RideMatchingService::class.java))
        this.stopService(Intent(this, OngoingService::class.java))
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    fun goToProfile() {
        val profileIntent = Intent(this, ProfileActivity::class.java)
        // Every launch from this method sets "isNotVerified" to true.
        profileIntent.putExtra("isNotVerified", true)
        startActivity(profileIntent)
        finish()
    }

    fun showInternetConnectionErrorViews() {
        Timber.d("showInternetConnectionErrorViews")
        loadingBar.visibility = View.GONE
        retryBtnLauncher.visibility = View.VISIBLE
        noConnectionIv.visibility = View.VISIBLE
    }

    fun hideInternetConnectionErrorViews() {
        Timber.d("hideInternetConnectionErrorViews")
        loadingBar.visibility = View.VISIBLE
        // The retry button is made INVISIBLE rather than GONE, so it keeps its layout space, while
        // the no-connection image is fully removed.
        retryBtnLauncher.visibility = View.INVISIBLE
        noConnectionIv.visibility = View.GONE
    }
}
