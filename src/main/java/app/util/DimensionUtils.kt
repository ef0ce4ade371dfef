/*
 * Scales dp by the current display density; every Int variant is dpToPx, which truncates
 * convertDpToPixel.
 */
package app.util

import android.content.Context
import android.util.TypedValue

/**
 * Density-independent pixels to screen pixels. The other names are the ones the screens call;
 * all but convertDpToPixel give whole pixels.
 */
object DimensionUtils {

    /**
     * Scales by the display metrics' density, so 8dp on a density-2 screen gives 16f.
     */
    @JvmStatic
    fun convertDpToPixel(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = convertDpToPixel(context, dp).toInt()

    @JvmStatic
    fun dpToPxInt(context: Context, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun toDensityPixels(context: Context, dp: Float): Int = dpToPx(context, dp)
}

/** The extension form, e.g. activity.dpToPx(8f). */
fun Context.dpToPx(dp: Float): Int = DimensionUtils.dpToPx(this, dp)
