/*
 * Closes the delete-confirmation bottom sheet when the user declines, and deletes nothing.
 */
package app.favorites.view.location

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class CancelDeleteClickListener(private val dialog : BottomSheetDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
