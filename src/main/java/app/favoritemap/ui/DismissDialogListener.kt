/*
 * A click listener that dismisses the bottom sheet it holds and ignores the clicked view.
 */
package app.favoritemap.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissDialogListener(val dialog: BottomSheetDialog): View.OnClickListener {
  override fun onClick(view: View?) {
    dialog.dismiss()
  }
}
