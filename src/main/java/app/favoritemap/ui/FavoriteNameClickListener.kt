/*
 * Checks the favorite name typed in the dialog. An empty field gets a 2-second tooltip and the
 * dialog stays open. Any other text creates the favorite location and dismisses the dialog.
 */
package app.favoritemap.ui

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity

class FavoriteNameClickListener(
  val activity: FavoriteMapActivity,
  val editText: AppCompatEditText,
  val dialog: BottomSheetDialog
): View.OnClickListener {
  override fun onClick(view: View?) {
    // Only zero length counts as empty, so a name made only of spaces passes.
    if (editText.text.toString().isEmpty()) {
      val message = activity.getString(R.string.favorite_name_not_valid)
      activity.showToolTipTopDuration(editText, message, false, 2000L)
    } else {
      activity.createFavoriteLocation(editText.text.toString())
      dialog.dismiss()
    }
  }
}
