/*
 * Resend action gated by counterFinished: it clears the flag before requesting a code, so repeated
 * taps do nothing until the countdown sets it again.
 */
package app.injection.switchmaps

import android.view.View
import com.tornevo.cytevia.passenger.ui.authentication.verification.VerificationActivity
import kotlinx.coroutines.CoroutineScope

class ResendCodeCoroutine(val activity: VerificationActivity) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        if (activity.counterFinished) {
            activity.counterFinished = false
            activity.viewModel.setPhoneNumber(activity.phoneNumber)
        }
    }
}
