/*
 * Returns an unshown CustomSnackbar built from the view; the caller calls show().
 */
package app.util.view

import android.view.View
import app.ui.route.CustomSnackbar

/**
 * Fragments build their snackbar here; it is the app's CustomSnackbar.
 */
object SnackbarHelper {
    fun makeSnackbar(view: View, text: String): CustomSnackbar = CustomSnackbar.make(view, text)
}
