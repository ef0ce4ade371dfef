/*
 * Reacts to the result of the passenger profile fetch on the launcher screen. For a successful
 * profile, its status decides the next step: the activity opens the main screen, sends the user to
 * the profile screen, or shows a top snackbar saying the account is unreachable. Errors are
 * logged, and CyteviaExceptions are also shown in an error snackbar anchored to the retry button.
 */
package app.factory.main

import app.data.common.Resource
import app.resource.ids.ViewIds
import com.google.android.material.button.MaterialButton
import com.tornevo.cytevia.passenger.data.model.ProfileStatus
import com.tornevo.cytevia.passenger.data.model.UserProfile
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class ProfileStatusHandler(private val activity: LauncherActivity) : (Resource<UserProfile>) -> Unit {
    override fun invoke(result: Resource<UserProfile>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                Timber.d("Loading...")
            }
            Resource.Status.SUCCESS -> {
                // A SUCCESS result must carry a profile here, since both reads dereference data
                // with !!.
                Timber.d("Success and profile status is : ${result.data!!.profileStatus.name}")
                when (result.data!!.profileStatus) {
                    ProfileStatus.OK -> {
                        activity.goToMainActivity()
                    }
                    ProfileStatus.PRE_REGISTER, ProfileStatus.PENDING_RESIGNATION -> {
                        activity.goToProfile()
                    }
                    else -> {
                        // Every status other than the three above lands here and leaves the user
                        // on the launcher screen.
                        activity.showTopSnackbar(activity.findViewById<MaterialButton>(ViewIds.retryBtnLauncher),
                            "Your account is not reachable"
                        )
                    }
                }
            }
            Resource.Status.ERROR -> {
                Timber.e(result.error, "Error on check profile status")
                // Errors that are not CyteviaExceptions are only logged, so the user sees no
                // message for them.
                if (result.error is CyteviaExceptions) {
                    activity.showErrorSnackbar(activity.findViewById<MaterialButton>(ViewIds.retryBtnLauncher),
                        activity.getCyteviaErrorMessage(result.error)
                    )
                }
            }
        }
    }
}
