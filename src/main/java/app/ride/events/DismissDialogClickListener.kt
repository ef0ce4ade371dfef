/*
 * Click listener that only dismisses the bottom sheet dialog it was built with.
 */
package app.ride.events

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissDialogClickListener(
    private val dialog: BottomSheetDialog
): View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
