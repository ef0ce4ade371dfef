/*
 * Click action that ignores its scope and view arguments and calls the activity's goToLogin.
 */
package app.injection.switchmaps

import android.view.View
import com.tornevo.cytevia.passenger.ui.authentication.verification.VerificationActivity
import kotlinx.coroutines.CoroutineScope

class VerifyClickCoroutine(val activity: VerificationActivity) {
    suspend operator fun invoke(context: CoroutineScope, view: View?) {
        activity.goToLogin()
    }
}
