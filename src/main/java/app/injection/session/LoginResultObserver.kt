/*
 * Reacts to each phone-submission result on the login screen. While loading, it locks the button
 * and phone field so the number cannot be resubmitted. On success, it opens verification and
 * re-enables the form. On error, it shows a snackbar anchored to the button and re-enables the
 * form.
 */
package app.injection.session

import app.data.common.Resource
import app.resource.ids.ViewIds
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.tornevo.cytevia.passenger.data.model.CommonResponse
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class LoginResultObserver(val activity: LoginActivity) : (Resource<CommonResponse>) -> Unit {

    override fun invoke(result: Resource<CommonResponse>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                Timber.d("Loading....")
                p.e.a.c.e0.d.a(activity, activity.findViewById<MaterialButton>(ViewIds.loginBtn))

                activity.findViewById<MaterialButton>(ViewIds.loginBtn).run {
                    isClickable = false
                    isEnabled = false
                }

                activity.findViewById<TextInputEditText>(ViewIds.phoneNumberEt).run {
                    isClickable = false
                    isFocusableInTouchMode = false
                }
            }
            Resource.Status.SUCCESS -> {
                // A SUCCESS resource must carry data, since the !! throws otherwise.
                Timber.d("Success ${result.data!!.message}")
                LoginActivity.openVerificationFrom(activity)
                // Re-enabling here undoes the LOADING lock, so the form is usable again if the
                // user comes back to this screen.
                LoginActivity.enableLoginForm(activity)
            }
            Resource.Status.ERROR -> {
                // The cast fails if the error is not a CyteviaExceptions.
                val carpingErrorMessage = activity.getCyteviaErrorMessage(result.error as CyteviaExceptions)
                activity.showErrorSnackbar(activity.findViewById<MaterialButton>(ViewIds.loginBtn), carpingErrorMessage)
                LoginActivity.enableLoginForm(activity)
                Timber.e("Error ${result.error}")
            }
            else -> Timber.w("Non of these cases happened")
        }
    }

}
