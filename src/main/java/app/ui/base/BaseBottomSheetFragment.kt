/*
 * Base bottom-sheet dialog fragment that runs Dagger injection on attach and keeps the hosting
 * BaseActivity while attached. It also applies the app's bottom-sheet theme and offers subclasses
 * an error snackbar anchored to the top. Subclasses supply createViewModel, called on every attach
 * after injection, and onFragmentResumed, called from each onResume.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import app.ui.route.CustomSnackbar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tornevo.cytevia.passenger.R
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import p.e.a.c.e0.d

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment(),
    HasAndroidInjector {
    /**
     * Filled by AndroidSupportInjection.inject in onAttach and returned from androidInjector so
     * child fragments can be injected from it.
     */
    @Inject
    internal lateinit var mChildFragmentInjector: DispatchingAndroidInjector<Any>
    var hostActivity: BaseActivity? = null
        get() = field
        set(value) {
            field = value
        }

    /**
     * Throws if called before onAttach or after onDetach, since hostActivity is null outside that
     * span.
     */
    fun getActivityListener(): BaseActivity {
        return hostActivity!!
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so injected fields are ready by the time
        // createViewModel runs below.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not a BaseActivity, so subclasses can
        // only be attached to one.
        this.hostActivity = context as BaseActivity
        createViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to take effect before the dialog is created, which is why it is applied
        // here in onCreate.
        setStyle(
            STYLE_NORMAL,
            R.style.AppBottomSheetDialogTheme
        )
    }

    override fun androidInjector(): AndroidInjector<Any> = mChildFragmentInjector

    override fun onDetach() {
        super.onDetach()
        this.hostActivity = null
    }

    override fun onResume() {
        super.onResume()
        onFragmentResumed()
    }

    /**
     * Needs the fragment's view and context, both force-unwrapped; the snackbar's layout params
     * must be CoordinatorLayout's or the cast below fails.
     */
    fun showErrorSnackbar(reason: String) {
        val snack = CustomSnackbar.make(view!!, reason)
        val snackTv = snack.view.findViewById(R.id.snackMessageTv) as TextView
        snackTv.textAlignment = View.TEXT_ALIGNMENT_CENTER
        snackTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        snack.setDuration(0)
        // Show the snackbar at the top, below the status bar
        val params = snack.view.layoutParams as CoordinatorLayout.LayoutParams
        params.gravity = Gravity.TOP
        val statusBarHeight = d.b(context!!)
        params.topMargin = statusBarHeight
        snack.view.layoutParams = params
        val snackLayout = snack.view.findViewById<View>(R.id.snackLayout)
        val drawable = ContextCompat.getDrawable(
            context!!,
            R.drawable.snackbar_error_shape
        )
        // The error shape replaces the background of the inner snackLayout view, not the snackbar
        // root.
        snackLayout.background = drawable
        snack.show()
    }

    abstract fun onFragmentResumed()
    abstract fun createViewModel(): ViewModel?
}
