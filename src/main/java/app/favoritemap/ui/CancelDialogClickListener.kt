package app.favoritemap.ui

import android.view.View

class CancelDialogClickListener(val dialog: p.e.a.c.s.b) : View.OnClickListener {
  override fun onClick(v: View?) {
    // The dialog is dismissed without reading or saving any input.
    dialog.dismiss()
  }
}
