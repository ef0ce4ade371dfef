/*
 * Base fragment for Dagger-injected screens. On attach it injects its own fields, keeps the host
 * activity as a BaseActivity and calls createPresenter, and on every start it calls initViews. The
 * host reference is cleared on detach, so getHostActivity and showErrorSnackbar work only while
 * the fragment is attached. It also shows top-pinned error snackbars and turns numeric server
 * error codes into message text.
 */
package app.ui.base

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.util.extensions.getStatusBarHeight
import app.util.view.SnackbarHelper
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import timber.log.Timber

abstract class BaseFragment<VM : ViewModel> : Fragment(), HasAndroidInjector {

    private var hostActivity: BaseActivity? = null

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so @Inject fields are already set when superclass
        // and subclass attach code run.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // The host must be a BaseActivity; any other context makes this cast throw
        // ClassCastException.
        hostActivity = context as BaseActivity
        // Runs after injection and after the host is stored, so subclasses can use both when
        // building their ViewModel.
        createPresenter()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, not once, so overrides must tolerate being called again each time
        // the fragment becomes visible.
        initViews()
    }

    override fun onDetach() {
        super.onDetach()
        // From here until the next attach, getHostActivity throws NullPointerException.
        hostActivity = null
    }

    /**
     * Child fragments that ask this fragment for injection get this injector.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    abstract fun createPresenter(): VM

    fun getHostActivity(): BaseActivity {
        // Throws NullPointerException before onAttach or after onDetach.
        return this.hostActivity!!
    }

    open fun initViews() {}

    /**
     * Both the inner snackLayout and the snackbar root are moved to the top, and the root is
     * pushed down by the status bar height so the message is not hidden behind it. The snackbar
     * layout must contain snackLayout and snackMessageTv views with FrameLayout params, or the
     * lookups and casts fail.
     */
    fun showErrorSnackbar(view: View, reason: String) {
        val snackbar: BaseTransientBottomBar<*> = SnackbarHelper.makeSnackbar(view, reason)
        val layout: View = snackbar.view.findViewById(R.id.snackLayout)
        val textView: TextView = snackbar.view.findViewById(R.id.snackMessageTv)
        val parentLayoutParams =
            layout.layoutParams as FrameLayout.LayoutParams
        parentLayoutParams.gravity = Gravity.TOP
        layout.layoutParams = parentLayoutParams
        // Needs an attached fragment; a null host throws here.
        layout.background = ContextCompat.getDrawable(
            hostActivity?.baseContext!!,
            R.drawable.snackbar_error_shape
        )!!
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        snackbar.duration = BaseTransientBottomBar.LENGTH_LONG
        val snackbarView = snackbar.view
        val layoutParamsSnackbar = snackbarView.layoutParams as FrameLayout.LayoutParams
        layoutParamsSnackbar.gravity = Gravity.TOP
        val statusBarHeight = hostActivity?.baseContext?.getStatusBarHeight()
        layoutParamsSnackbar.topMargin = statusBarHeight!!
        snackbarView.layoutParams = layoutParamsSnackbar
        snackbar.show()
    }

    /**
     * Logs the full exception at debug level, then picks text by the local error code. For
     * example, 612 returns the USER_STATUS_SUSPENDED string, and an unlisted code such as 700
     * returns INTERNAL_SERVER_ERROR.
     */
    fun getErrorMessage(cyteviaExceptions: CyteviaExceptions): String {
        Timber.d("getCyteviaErrorMessage => full error => " + cyteviaExceptions.describe())
        // Server error codes mapped to user-facing messages
        return when (cyteviaExceptions.getLocalErrorCode()) {
            603 -> getString(R.string.ENTITY_NOT_VALID)
            // 606 and 627 return fixed literal text, not localized string resources.
            606 -> "EMAIL_NOT_VERIFIED"
            612 -> getString(R.string.USER_STATUS_SUSPENDED)
            616 -> getString(R.string.TOKEN_INVALID)
            625 -> getString(R.string.RIDE_ILLEGAL_STATUS_CHANGE)
            627 -> "RIDE_IN_PROCESS"
            630 -> getString(R.string.REFRESH_TOKEN_INVALID)
            631 -> getString(R.string.USER_IN_REVIEW)
            632 -> getString(R.string.USER_REJECTED)
            633 -> getString(R.string.APPROVAL_EXPIRED)
            635 -> getString(R.string.USER_PENDING_RESIGNATION)
            636 -> getString(R.string.CONTROLLER_SUSPENDED)
            637 -> getString(R.string.INVALID_STATUS_CHANGE)
            682 -> getString(R.string.PICKUP_iS_OUT_OF_OUR_CITIES)
            685 -> getString(R.string.DISTANCE_CALCULATION_ERROR)
            694 -> getString(R.string.MUST_UPGRADE_TO_USE_COUPON)
            911 -> getString(R.string.PASSENGER_IS_ALREADY_IN_CORPORATION)
            912 -> getString(R.string.CORPORATION_EMPLOTEE_NOT_FOUND)
            913 -> getString(R.string.PASSENGER_MAIN_BALANCE_IS_EXCEED)
            914 -> getString(R.string.PASSENGER_CRITERIA_DOSNT_MATCH)
            915 -> getString(R.string.CORPORATIONN_NOT_FOUND)
            916 -> getString(R.string.RIDE_SHOULDNT_HAVE_COUPON)
            917 -> getString(R.string.PAYMENT_TYPE_IS_CORPORATION)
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
            4006 -> getString(R.string.SAHAND_PASSENGER_STATE_IS_FALSE)
            else -> getString(R.string.INTERNAL_SERVER_ERROR)
        }
    }

}
