/*
 * When the PIN field reports entry, this sends the activity's phone number and the field's text as
 * credentials, but only for exactly six characters; other lengths are ignored.
 */
package app.injection.switchmaps

import app.resource.ids.ViewIds
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.tornevo.cytevia.passenger.ui.authentication.verification.VerificationActivity

class PinEntryCompleteListener(val activity: VerificationActivity) : PinEntryEditText.OnPinEnteredListener {
    override fun onPinEntered(str: CharSequence) {
        if (str.length == 6)
            activity.viewModel.setCredentials(activity.phoneNumber, activity.findViewById<PinEntryEditText>(ViewIds.verifyCodeEt).text.toString())
    }
}
