/*
 * Click handler for the login form: any click reads the phone-number field's current text and
 * passes it to the activity's view model for submission.
 */
package app.injection.session

import android.view.View
import app.resource.ids.ViewIds
import com.google.android.material.textfield.TextInputEditText
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity

class LoginClickListener(val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.viewModel.submitPhoneNumber(activity.findViewById<TextInputEditText>(ViewIds.phoneNumberEt).text.toString())
    }
}
