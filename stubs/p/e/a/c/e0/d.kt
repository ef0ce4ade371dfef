// Stand-in for p.e.a.c.e0.d, the shrunk merged static helper: each overload as the program calls it; the ones left bundle several calls each and have no one-to-one real form (a members injector's @Inject field set, Persian calendar arithmetic, platform helpers).
package p.e.a.c.e0

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject
import kotlin.math.floor

object d {

    // ── Dagger ──

    /** A MembersInjector's injectX: the instance's @Inject field that takes the dependency gets it. */
    @JvmStatic
    fun <T> a(instance: T, dependency: Any) {
        val target: Any = instance!!
        var type: Class<*>? = target.javaClass
        while (type != null) {
            val field = type.declaredFields.firstOrNull { it.isAnnotationPresent(Inject::class.java) && it.type.isInstance(dependency) }
            if (field != null) {
                field.isAccessible = true
                field.set(target, dependency)
                return
            }
            type = type.superclass
        }
        throw IllegalArgumentException("${target.javaClass.name} has no @Inject field for ${dependency.javaClass.name}")
    }

    // ── Persian calendar arithmetic (year, 0-based month, day ↔ Julian day number) ──

    /** Julian day number of a Persian date. */
    @JvmStatic
    fun a(year: Long, month: Int, day: Int): Long {
        val epochBase = year - 474L
        val epochYear = a(epochBase.toDouble(), 2820.0) + 474L
        val monthDays = if (month < 7) 31L * month else 30L * month + 6L
        return day + monthDays + floor((epochYear * 682L - 110L) / 2816.0).toLong() +
            (epochYear - 1L) * 365L + floor(epochBase / 2820.0).toLong() * 1029983L + (PERSIAN_EPOCH - 1L)
    }

    /** The floored remainder of [dividend] over [divisor]. */
    @JvmStatic
    fun a(dividend: Double, divisor: Double): Long = (dividend - divisor * floor(dividend / divisor)).toLong()

    private const val PERSIAN_EPOCH = 1948321L

    // ── Screen, keyboard, dialogs ──

    /** dp to whole pixels. */
    @JvmStatic
    fun a(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /** Height of the status bar in pixels, 0 if the platform does not say. */
    @JvmStatic
    fun b(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Whether the platform is Marshmallow or newer (light status bar, runtime permissions). */
    @JvmStatic
    fun d(activity: Activity): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /** Hides the soft keyboard from the window of [view]. */
    @JvmStatic
    fun a(activity: Activity, view: View) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Shows the soft keyboard for [view]. */
    @JvmStatic
    fun b(activity: Activity, view: View) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Opens a shown bottom sheet dialog at full height: peek height is the screen height, state expanded. */
    @JvmStatic
    fun a(context: Context, dialog: DialogInterface) {
        val sheet = (dialog as? BottomSheetDialog)
            ?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(sheet).apply {
            peekHeight = context.resources.displayMetrics.heightPixels
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /** Opens the dialer with [phoneNumber]. */
    @JvmStatic
    fun a(context: Context, phoneNumber: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    // ── Location permission and provider ──

    /** Whether fine location access is granted. */
    @JvmStatic
    fun c(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** Whether the GPS provider is on. */
    @JvmStatic
    fun f(activity: Activity): Boolean =
        (activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)

    /** Asks [activity] for location access with [requestCode], unless [context] already has it. */
    @JvmStatic
    fun a(context: Context, activity: Activity, requestCode: Int) {
        if (!c(context)) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                requestCode
            )
        }
    }
}
