package app.favoritemap.ui

import android.view.View

class DismissDialogListener(val dialog: p.e.a.c.s.b): View.OnClickListener {
  override fun onClick(view: View?) {
    // This listener takes no other action; the dialog's own dismiss listeners still run.
    dialog.dismiss()
  }
}
