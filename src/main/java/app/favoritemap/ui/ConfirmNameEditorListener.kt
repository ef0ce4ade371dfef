/*
 * Lets the keyboard's Done action confirm a name by clicking the confirm button found inside the
 * given view.
 */
package app.favoritemap.ui

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.tornevo.cytevia.passenger.R

class ConfirmNameEditorListener(val view: View) : TextView.OnEditorActionListener {
  override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      view.findViewById<MaterialButton>(R.id.confirmFavoriteLocationNameBtn).performClick()
    }
    // Returning false leaves the action unconsumed, so the editor's default handling still runs.
    return false
  }
}
