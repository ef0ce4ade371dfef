/*
 * Lets the keyboard's Done action submit the login form by simulating a tap on the login button,
 * so both paths share the same click handling.
 */
package app.injection.session

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.resource.ids.ViewIds
import com.google.android.material.button.MaterialButton
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity

class LoginEditorActionListener(val activity: LoginActivity) : TextView.OnEditorActionListener {

    /**
     * Returning true marks Done as consumed; any other action returns false so default handling
     * still applies.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean =
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    activity.findViewById<MaterialButton>(ViewIds.loginBtn).performClick()
                    true
                }
                else -> false
            }
}
