/*
 * Click listener that closes the given bottom sheet dialog on any tap.
 */
package app.factory.state

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissClickListener(
    val dialog: BottomSheetDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
