/*
 * Whenever the dialog is dismissed, by any means, the activity runs its back-press handling as if
 * Back were pressed.
 */
package app.favoritemap.ui

import android.content.DialogInterface
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity

class DialogBackDismissListener(val activity: FavoriteMapActivity) :
  DialogInterface.OnDismissListener {
  override fun onDismiss(dialog: DialogInterface?) {
    activity.onBackPressed()
  }
}
