/*
 * Click listener that finishes the given activity; it never reads the clicked view, so that view
 * may be null.
 */
package app.ui.close

import android.app.Activity
import android.view.View

/**
 * The screen's close button: the screen is finished at once, without going back step by step.
 */
class CloseClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
