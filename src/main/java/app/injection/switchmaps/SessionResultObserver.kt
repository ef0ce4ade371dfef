/*
 * Handles the verification session result. While loading, the inputs are disabled. On success, the
 * activity subscribes to the profile. On error, a snackbar anchored at the logo shows the message,
 * the PIN field is cleared and the inputs are re-enabled for another attempt.
 */
package app.injection.switchmaps

import app.data.common.Resource
import app.resource.ids.ViewIds
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.tornevo.cytevia.passenger.data.model.Session
import com.tornevo.cytevia.passenger.ui.authentication.verification.VerificationActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class SessionResultObserver(val activity: VerificationActivity) : (Resource<Session>) -> Unit {

    override fun invoke(result: Resource<Session>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                Timber.d("Loading....")
                activity.disableVerificationInputs()
            }
            Resource.Status.SUCCESS -> {
                Timber.d("Success ${result.data!!.platform}")
                activity.subscribeToProfile()
            }
            Resource.Status.ERROR -> {
                // The !! means an ERROR resource without an error throws here, before the snackbar
                // or input reset run.
                Timber.e("Error ${result.error!!.message}")
                activity.showErrorSnackbar(activity.findViewById(ViewIds.verificationLogoIv), activity.getCyteviaErrorMessage(result.error as CyteviaExceptions))
                activity.findViewById<PinEntryEditText>(ViewIds.verifyCodeEt).setText("")
                activity.enableVerificationInputs()
            }
            else -> Timber.w("Non of these cases happened")
        }
    }

}
