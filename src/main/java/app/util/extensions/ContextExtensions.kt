/*
 * Looks up the system dimension by name; getIdentifier returns 0 when no such resource exists.
 */
package app.util.extensions

import android.content.Context

/**
 * Height of the status bar in pixels, 0 if the platform does not say.
 */
fun Context.getStatusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}
