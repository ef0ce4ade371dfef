/*
 * Drives the launcher through the app version check and, on success, into the login decision.
 * After a successful check, the user goes to the login screen when no session token is stored;
 * otherwise a token refresh starts, and SessionRefreshObserver handles its result. A failure shows
 * the connection-error views and, for CyteviaExceptions, an error snackbar.
 */
package app.factory.main

import android.view.View
import app.data.common.Resource
import app.resource.ids.ViewIds
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.button.MaterialButton
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class VersionCheckHandler(private val activity: LauncherActivity) :
    ((Resource<Boolean>) -> Unit) {
    override fun invoke(result: Resource<Boolean>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                // INVISIBLE hides the retry button but, unlike GONE, keeps its space in the
                // layout.
                activity.findViewById<MaterialButton>(ViewIds.retryBtnLauncher).visibility = View.INVISIBLE
                activity.findViewById<SpinKitView>(ViewIds.loadingBar).visibility =
                    View.VISIBLE
                Timber.d("Loading....")
            }
            Resource.Status.SUCCESS -> {
                // The update flag in data is only logged; the next step depends solely on whether
                // a session token exists.
                Timber.d("Success And Update Availability = ${result.data}")
                val accessToken = activity.viewModel.isLoggedIn()!!
                if (!accessToken) {
                    Timber.d("User is not Authenticated")
                    activity.goToLogin()
                } else {
                    Timber.d("User has token and refreshToken Api is going to call")
                    // The refresh LiveData is observed with the activity as lifecycle owner, so
                    // updates stop once the activity is destroyed.
                    activity.viewModel.refreshToken()
                        .observe(activity, SessionRefreshObserver(activity))
                }
            }
            Resource.Status.ERROR -> {
                Timber.e("checkVersion => Error")
                activity.showInternetConnectionErrorViews()
                when (val error = result.error) {
                    is CyteviaExceptions -> {
                        Timber.e("checkVersion => Error => ${error}")
                        activity.showErrorSnackbar(activity.findViewById<MaterialButton>(ViewIds.retryBtnLauncher),
                            activity.getCyteviaErrorMessage(error)
                        )
                        Timber.e("Error " + error + "")
                    }
                }
            }
            else -> {
                Timber.w("Non of these cases happened")
            }
        }
    }
}
