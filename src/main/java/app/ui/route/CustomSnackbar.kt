/*
 * Builds material bottom bars whose body is an InfoSnackBarView, attached to the same kind of
 * parent a stock Snackbar would pick. make walks up from the given view to find that parent,
 * builds the content view with the text, and strips the base layout's background and padding. The
 * helper object adds an optional action on top of make. Nothing appears until the caller calls
 * show() on the returned bar.
 */
package app.ui.route

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.tornevo.cytevia.passenger.util.widget.InfoSnackBarView

/**
 * A snackbar whose content is an InfoSnackBarView (message, optional action button) instead of
 * the material default layout. It is not shown until show() is called.
 */
class CustomSnackbar private constructor(parent: ViewGroup, private val content: InfoSnackBarView) :
    BaseTransientBottomBar<CustomSnackbar>(parent, content, content) {

    companion object {
        fun make(view: View, text: String): CustomSnackbar {
            val parent = findSuitableParent(view)
            val content = InfoSnackBarView(parent.context)
            content.setText(text)
            // The content view is passed twice: as the bar's view and as the callback the base
            // class calls to animate it in and out.
            return CustomSnackbar(parent, content).apply {
                // The content draws its own shape, so the base layout stays bare.
                this.view.setBackgroundColor(Color.TRANSPARENT)
                this.view.setPadding(0, 0, 0, 0)
            }
        }

        /**
         * The same parent a material Snackbar takes: the nearest CoordinatorLayout, else the
         * window's content frame, else the outermost FrameLayout above the view.
         */
        private fun findSuitableParent(view: View): ViewGroup {
            var current: View? = view
            var fallback: ViewGroup? = null
            // The climb stops when a parent is no longer a View, at the window root; a view with
            // no FrameLayout anywhere above it, such as a detached one, reaches the throw below.
            while (current != null) {
                if (current is CoordinatorLayout) return current
                if (current is FrameLayout) {
                    if (current.id == android.R.id.content) return current
                    fallback = current
                }
                current = current.parent as? View
            }
            return fallback ?: throw IllegalArgumentException("No suitable parent found from the given view.")
        }
    }

    object SnackbarHelperInstance {
        fun make(view: View, text: String): CustomSnackbar = CustomSnackbar.make(view, text)

        fun makeWithAction(view: View, text: String, actionName: String, action: () -> Unit): CustomSnackbar =
            CustomSnackbar.make(view, text).apply { content.showAction(actionName, action) }

        /** Built like make; the caller places it and calls show(). */
        fun showSnackbar(view: View, text: String): CustomSnackbar = CustomSnackbar.make(view, text)
    }
}
