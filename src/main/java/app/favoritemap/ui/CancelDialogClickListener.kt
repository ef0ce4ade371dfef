/*
 * A click listener that closes the given bottom sheet dialog, whatever view was clicked.
 */
package app.favoritemap.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class CancelDialogClickListener(val dialog: BottomSheetDialog) : View.OnClickListener {
  override fun onClick(v: View?) {
    dialog.dismiss()
  }
}
