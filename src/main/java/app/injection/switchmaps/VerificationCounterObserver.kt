/*
 * Drives resend-code feedback on the verification screen. Loading replaces the counter text with
 * an ellipsis, and success announces that a code was sent. Success and error both restart the
 * countdown, which later re-arms resend through counterFinished.
 */
package app.injection.switchmaps

import app.data.common.Resource
import app.resource.ids.ViewIds
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.CommonResponse
import com.tornevo.cytevia.passenger.ui.authentication.verification.VerificationActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

/**
 * Handles resend-code results; the countdown restarts after each completed request.
 */
class VerificationCounterObserver(val activity: VerificationActivity) : (Resource<CommonResponse>) -> Unit {
    override fun invoke(result: Resource<CommonResponse>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                Timber.d("Loading....")
                activity.findViewById<MaterialTextView>(ViewIds.verificationCounterTv).run {
                    text = "…"
                }
            }
            Resource.Status.SUCCESS -> {
                // A SUCCESS resource must carry a response; otherwise the !! throws before the
                // snackbar and countdown restart.
                Timber.d("Success ${result.data!!.message}")
                activity.showTopSnackbar(activity.findViewById(ViewIds.verificationLogoIv), activity.getString(R.string.verification_code_sent))
                activity.startResendCountdown()
            }
            Resource.Status.ERROR -> {
                // An ERROR resource must carry its error for this !!, and the cast below also
                // requires that error to be a CyteviaExceptions.
                Timber.e("Error ${result.error!!.message}")
                activity.showErrorSnackbar(activity.findViewById(ViewIds.verificationLogoIv), activity.getCyteviaErrorMessage(result.error as CyteviaExceptions))
                // On failure the countdown is restarted too, so resend becomes available again
                // once it finishes and sets counterFinished.
                activity.findViewById<PinEntryEditText>(ViewIds.verifyCodeEt).setText("")
                activity.startResendCountdown()
            }
            else -> Timber.w("Non of these cases happened")
        }
    }
}
