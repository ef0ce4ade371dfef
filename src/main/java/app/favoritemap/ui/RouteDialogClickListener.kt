/*
 * Confirms a route name from two fields. The pickup field is checked first, so when both are empty
 * only the pickup field gets the 2-second tooltip. When both hold text, the joined name goes to
 * the activity and the dialog is dismissed.
 */
package app.favoritemap.ui

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity

class RouteDialogClickListener(
  val activity: FavoriteMapActivity,
  val pickupEditText: AppCompatEditText,
  val dropOffEditText: AppCompatEditText,
  val dialog: BottomSheetDialog
) : View.OnClickListener {
  override fun onClick(v: View?) {
    if (pickupEditText.text.toString().isEmpty()) {
      val message = activity.getString(R.string.favorite_name_not_valid)
      activity.showToolTipTopDuration(pickupEditText, message, false, 2000L)
    } else if (dropOffEditText.text.toString().isEmpty()) {
      val message = activity.getString(R.string.favorite_name_not_valid)
      activity.showToolTipTopDuration(dropOffEditText, message, false, 2000L)
    } else {
      // The two texts are joined with a pipe, so "Home" and "Work" give "Home|Work". A pipe typed
      // in either field is kept as it is.
      val name = "${pickupEditText.text.toString()}|${dropOffEditText.text}"
      activity.setFavoriteRouteName(name)
      dialog.dismiss()
    }
  }
}
