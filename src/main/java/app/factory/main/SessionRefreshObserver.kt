/*
 * Observes the token refresh started from the launcher and steers the launcher activity by its
 * outcome. Each event is consumed once through getContentIfNotHandled. A successful refresh moves
 * on to the ride check. A failure hides the loading spinner and then either offers a retry or
 * sends the user to login, depending on the remote error code.
 */
package app.factory.main

import android.view.View
import androidx.lifecycle.Observer
import app.data.common.Resource
import app.util.Event2
import app.resource.ids.ViewIds
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.button.MaterialButton
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class SessionRefreshObserver(private val activity: LauncherActivity) :
    Observer<Event2<Resource<Boolean>>> {
    override fun onChanged(it: Event2<Resource<Boolean>>) {
        val data = it.getContentIfNotHandled()
        // A null content means the event was already handled, and the whole change is skipped.
        if (data != null) {
            when (data.status) {
                Resource.Status.LOADING -> {
                    Timber.d("Loading....")
                }
                Resource.Status.SUCCESS -> {
                    Timber.d("Success And Session Updated = ${data.data}")
                    activity.checkRide()
                }
                Resource.Status.ERROR -> {
                    activity.findViewById<SpinKitView>(ViewIds.loadingBar).visibility =
                        View.GONE
                    // Errors that are not CyteviaExceptions only leave the spinner hidden, with no
                    // retry button or message.
                    when (val error = data.error) {
                        is CyteviaExceptions -> {
                            Timber.e("refreshToken => ${error.getRemoteMessage()}  ${error.getLocalErrorCode()}  ${error.getRemoteErrorCode()}  ${error.getResponseBody()}")
                            // A remote 401 sends the user to login after a snackbar with the
                            // mapped error message. Any other code, such as 500, keeps the user
                            // here with the retry button shown and the error's toString text in a
                            // snackbar.
                            if (error.getRemoteErrorCode() != 401) {
                                activity.findViewById<MaterialButton>(ViewIds.retryBtnLauncher).visibility =
                                    View.VISIBLE
                                activity.showErrorSnackbar(
                                    activity.findViewById<MaterialButton>(ViewIds.retryBtnLauncher),
                                    error.toString()
                                )
                            } else {
                                activity.showErrorSnackbar(
                                    activity.findViewById<SpinKitView>(ViewIds.loadingBar),
                                    activity.getCyteviaErrorMessage(error)
                                )
                                activity.goToLogin()
                            }
                        }
                    }
                }
                else -> {
                    Timber.w("Non of these cases happened")
                }
            }
        }
    }
}
