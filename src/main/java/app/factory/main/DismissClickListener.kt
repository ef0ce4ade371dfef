/*
 * Dismisses the launcher's bottom sheet dialog, if any, on click, then finishes the launcher
 * activity.
 */
package app.factory.main

import android.view.View
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity

class DismissClickListener(private val activity: LauncherActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        activity.bottomSheetDialog?.dismiss()
        activity.finish()
    }
}
