/*
 * When the dialog appears, passes the activity and view to p.e.a.c.e0.d.b, then gives the edit
 * text focus so that typing goes straight into it.
 */
package app.favoritemap.ui

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity

class NameDialogShowListener(val activity: FavoriteMapActivity, val view: View, val editText: AppCompatEditText) : DialogInterface.OnShowListener {
  override fun onShow(dialog: DialogInterface?) {
    p.e.a.c.e0.d.b(activity, view)
    editText.requestFocus()
  }
}
