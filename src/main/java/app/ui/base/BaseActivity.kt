/*
 * Gives the app's screens shared UI helpers: top-anchored snackbars, one reusable loading dialog,
 * tooltips, a transparent status bar, a location-settings prompt and user messages for server
 * error codes. Every snackbar helper builds a CustomSnackbar through SnackbarHelperInstance and
 * passes it through applyTopMargin before showing it, so each one sits at the top. The loading
 * dialog is a single instance held in loadingDialog; showWaitDialog creates and shows it, and
 * dismissDialog cancels it. The location check runs as an asynchronous Play Services Task, and any
 * resolution dialog reports back through onActivityResult with request code 5000.
 */
package app.ui.base

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.route.CustomSnackbar
import app.ui.route.LoadingDialog
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import dagger.android.support.DaggerAppCompatActivity
import s.a.a.a.a.j.b
import timber.log.Timber

abstract class BaseActivity : DaggerAppCompatActivity() {


    /**
     * Stays null until the first showWaitDialog call, then holds that one dialog for reuse;
     * dismissDialog reads the same field, so calling it before any wait dialog does nothing.
     */
    var loadingDialog: LoadingDialog? = null

    fun showTopSnackbar(view: View, reason: String) {
        CustomSnackbar.SnackbarHelperInstance.make(view, reason).apply {
            applyTopMargin(this)
            this.show()
        }
    }

    /**
     * Unlike the plain helpers, this reaches into the snackbar's own inflated children, so its
     * layout must contain snackLayout and snackMessageTv or findViewById fails the non-null
     * typing.
     */
    fun showErrorSnackbar(view: View, reason: String) {
        val snackbar = CustomSnackbar.SnackbarHelperInstance.make(view, reason)
        val snackbarLayout: View = snackbar.view.findViewById(R.id.snackLayout)
        val snackMessageTv: TextView = snackbar.view.findViewById(R.id.snackMessageTv)

        // The cast throws ClassCastException unless snackLayout's parent is a FrameLayout; gravity
        // is set on the inner layout here and again on the outer view by applyTopMargin.
        val params = snackbarLayout.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        snackbarLayout.layoutParams = params

        snackbarLayout.background = loadDrawable(R.drawable.snackbar_error_shape)
        snackMessageTv.textAlignment = View.TEXT_ALIGNMENT_CENTER
        snackMessageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        snackbar.duration = 0

        applyTopMargin(snackbar)

        snackbar.show()
    }

    /**
     * The !! turns a missing or unresolvable drawable into a NullPointerException at the call site
     * instead of a null background.
     */
    fun loadDrawable(resourceId: Int) = ContextCompat.getDrawable(this, resourceId)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Cancels only a dialog that is currently showing, so repeated calls are harmless; any
     * exception is printed and swallowed so dismissal never crashes the caller.
     */
    fun dismissDialog() {
        try {
            loadingDialog?.run {
                if (this.isShowing) this.cancel()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A single shared listener whose only job is to log success; the successful path needs no
     * further action.
     */
    private object LocationSuccessListener : OnSuccessListener<LocationSettingsResponse> {
        override fun onSuccess(locationSettingsResponse: LocationSettingsResponse) {
            //Location enable
            Timber.d("requestEnableLocationDialog => OnSuccessListener")
        }
    }


    /**
     * Only logs; the actual handling of a failed settings check happens in the complete listener
     * below, which also runs on failure.
     */
    private object LocationFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {

            Timber.e("requestEnableLocationDialog => OnFailureListener => $e")
        }
    }


    fun requestEnableLocation() {
        Timber.d("requestEnableLocationDialog")
        val locationRequest = LocationRequest()
        // Priority is given as a raw integer rather than a named constant.
        locationRequest.priority = 100
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .setAlwaysShow(true)
        // The check is asynchronous; all three listeners fire later on the Task, and the complete
        // listener runs whether it succeeded or failed.
        val result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
        result.addOnFailureListener(LocationFailureListener)

        //if user turn on location result with this method
        result.addOnSuccessListener(LocationSuccessListener)

        result.addOnCompleteListener {
            Timber.d("requestEnableLocationDialog => OnCompleteListener")
            try {
                // On success this returns normally and nothing further happens; on failure it
                // rethrows the stored ApiException so its status code can be inspected.
                it.getResult(ApiException::class.java)
            } catch (exception: ApiException) {
                // The when has no else branch, so any status other than the two below is silently
                // dropped.
                when (exception.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        Timber.d("requestEnableLocationDialog => OnCompleteListener => RESOLUTION_REQUIRED => Location setting are not satisfied, but we can show user a dialog")
                        // Location settings are not satisfied. But could be fixed by showing the
                        // user a dialog.
                        try {
                            // Cast to a resolvable exception.
                            val resolvable = exception as ResolvableApiException
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            resolvable.startResolutionForResult(this, 5000)
                        } catch (e: IntentSender.SendIntentException) {
                            // Ignore the error.
                            e.printStackTrace()
                        }

                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we wont show the dialog.
                        Timber.d("requestEnableLocationDialog => OnCompleteListener => SETTINGS_CHANGE_UNAVAILABLE => Location setting are not satisfied, and we cant show a dialog")
                }

            }
        }
    }

    fun showWaitDialog() {
        try {
            // Created lazily and kept, so later calls reuse the same dialog rather than stacking
            // new ones.
            if (loadingDialog == null)
                loadingDialog = LoadingDialog(this)

            loadingDialog?.run {
                // Shows only when not already visible, so calling this twice in a row leaves one
                // dialog on screen.
                if (this.isShowing.not()) this.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    fun setTransparentStatusBar() {
        // Applied only when the check on this activity returns true; otherwise the window is left
        // unchanged.
        if (p.e.a.c.e0.d.d(this)) run {
            // Assigning systemUiVisibility replaces any flags set earlier; LAYOUT_FULLSCREEN lets
            // content draw under the status bar, and LIGHT_STATUS_BAR switches its icons to a dark
            // tint.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = ContextCompat.getColor(this@BaseActivity, R.color.trancy)
        }
    }


    /**
     * Tapping the action starts the given Intent with no result expected; compare
     * showSnackbarForResult for the variant that returns a result.
     */
    fun showSnackbarWithIntent(view: View, reason: String, actionName: String, action: Intent) {
        CustomSnackbar.SnackbarHelperInstance.makeWithAction(view, reason, actionName) {
                startActivity(action)
        }.apply {
            applyTopMargin(this)
            this.show()
        }
    }


    /**
     * The launched activity's result comes back to onActivityResult tagged with requestCode, so
     * the subclass must handle that code.
     */
    fun showSnackbarForResult(view: View, reason: String, actionName: String, action: Intent, requestCode: Int) {
        CustomSnackbar.SnackbarHelperInstance.makeWithAction(view, reason, actionName) {
                startActivityForResult(action, requestCode)
        }.apply {
            applyTopMargin(this)
            this.show()
        }
    }


    fun showSnackbarWithAction(view: View, reason: String, actionName: String, function: () -> Unit) {
        CustomSnackbar.SnackbarHelperInstance.makeWithAction(view, reason, actionName, function).apply {
            applyTopMargin(this)
            this.show()
        }
    }

    /**
     * Configures the builder from b(this) with the message, a fixed value of 800 in e, i_2 cleared
     * and the cancelable flag, then shows it against the view with c.TOP.
     */
    fun showToolTipTop(view: View, message: String, cancelable:Boolean = true){
        b(this).run {
            a(view, 0, 0, false)
            c_3 = message
            e = 800
            a(s.a.a.a.a.c.d.a())
            i_2 = false
            l = cancelable
            this.a().a(view, s.a.a.a.a.j.c.TOP, false)
        }
    }

    /**
     * Same chain as showToolTipTop, plus the caller's toolTipDuration assigned to k; cancelable
     * has no default here.
     */
    fun showToolTipTopDuration(view: View, message: String, cancelable:Boolean, toolTipDuration:Long){
        b(this).run {
            a(view, 0, 0, false)
            c_3 = message
            e = 800
            k = toolTipDuration
            a(s.a.a.a.a.c.d.a())
            i_2 = false
            l = cancelable

            this.a().a(view, s.a.a.a.a.j.c.TOP, false)
        }
    }


    /**
     * Looks up the local error code first, and only when none matches does it fall back to
     * getCode; for example, a local code of 631 yields USER_IN_REVIEW, while an unmatched local
     * code with getCode 2000 yields invalid_phone_number, and anything else yields
     * INTERNAL_SERVER_ERROR.
     */
    fun getCyteviaErrorMessage(cyteviaExceptions: CyteviaExceptions): String {
        Timber.d("getCyteviaErrorMessage => full error => ${cyteviaExceptions.describe()}")
        // Server error codes mapped to user messages
        return when (cyteviaExceptions.getLocalErrorCode()) {
            631 -> getString(R.string.USER_IN_REVIEW)
            632 -> getString(R.string.USER_REJECTED)
            633 -> getString(R.string.APPROVAL_EXPIRED)
            635 -> getString(R.string.USER_PENDING_RESIGNATION)
            636 -> getString(R.string.CONTROLLER_SUSPENDED)
            637 -> getString(R.string.INVALID_STATUS_CHANGE)
            // This branch returns the fixed text RIDE_IN_PROCESS instead of a string resource, so
            // it is not localized.
            627 -> "RIDE_IN_PROCESS"
            630 -> getString(R.string.REFRESH_TOKEN_INVALID)
            616 -> getString(R.string.TOKEN_INVALID)
            612 -> getString(R.string.USER_STATUS_SUSPENDED)
            606 -> getString(R.string.email_not_verified)
            603 -> getString(R.string.ENTITY_NOT_VALID)
            619 -> getString(R.string.invalid_verification_code)
            622 -> getString(R.string.PASSENGER_ALREADY_REGISTERED)
            625 -> getString(R.string.RIDE_ILLEGAL_STATUS_CHANGE)
            671 -> getString(R.string.FAVORITE_LIST_IS_FULL)
            682 -> getString(R.string.PICKUP_iS_OUT_OF_OUR_CITIES)
            685 -> getString(R.string.DISTANCE_CALCULATION_ERROR)
            694 -> getString(R.string.MUST_UPGRADE_TO_USE_COUPON)
            911 -> getString(R.string.PASSENGER_IS_ALREADY_IN_CORPORATION)
            912 -> getString(R.string.CORPORATION_EMPLOTEE_NOT_FOUND)
            913 -> getString(R.string.PASSENGER_MAIN_BALANCE_IS_EXCEED)
            914 -> getString(R.string.PASSENGER_CRITERIA_DOSNT_MATCH)
            917 -> getString(R.string.PAYMENT_TYPE_IS_CORPORATION)
            916 -> getString(R.string.RIDE_SHOULDNT_HAVE_COUPON)
            915 -> getString(R.string.CORPORATIONN_NOT_FOUND)
            918 -> getString(R.string.PASSENGER_DOESNT_HAVE_CORPORATION)
            919 -> getString(R.string.CORPORATION_MISMATCH_FOR_REGISTRATION)
            920 -> getString(R.string.PASSENGER_IS_ALREADY_SUSPENDED_IN_CORPORATION)
            921 -> getString(R.string.UNITADMIN_CAN_NOT_ACCESS_THIS_ACTION)
            922 -> getString(R.string.GROUP_IS_ALREADY_IN_UNIT)
            924 -> getString(R.string.UNIT_ID_REQUIRED)
            925 -> getString(R.string.UNIT_CREATERIA_DOESNNOT_MATCH)
            926 -> getString(R.string.INVALID_CRITERIA_GROUP)
            927 -> getString(R.string.INVALID_CORPORATION_OF_PASSENGR)
            928 -> getString(R.string.PASSENGER_CRITERIA_DOES_NOT_MATCH_WITH_UNIT)
            3017 -> getString(R.string.PASSENGER_WALLET_BALANCE_IS_LESS_THAN_ZERO)
            4006 -> getString(R.string.SAHAND_PASSENGER_STATE_IS_FALSE)
            else -> {
                when (cyteviaExceptions.getCode()) {
                    2001 -> getString(R.string.invalid_verification_code_format)
                    2000 -> getString(R.string.invalid_phone_number)
                    else -> getString(R.string.INTERNAL_SERVER_ERROR)
                }
            }
        }
    }


    /**
     * Returns the same snackbar it received so callers can chain it; the cast throws
     * ClassCastException unless the snackbar's view sits in FrameLayout parameters.
     */
    fun applyTopMargin(snackbar: CustomSnackbar): CustomSnackbar {

        val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        // The top margin comes from p.e.a.c.e0.d.b evaluated on this activity, and the gravity
        // above moves the snackbar from the bottom to the top.
        params.topMargin = p.e.a.c.e0.d.b(this)
        snackbar.view.layoutParams = params


        return snackbar
    }

    /**
     * Eight constants whose ordinals follow this declaration order, so inserting a value shifts
     * the ordinal of every later one.
     */
    enum class Screen {
        LAUNCHER,
        LOGIN,
        VERIFICATION,
        MAIN,
        LOOKING_FOR_DRIVER,
        ONGOING,
        PROFILE,
        RATING
    }
}
