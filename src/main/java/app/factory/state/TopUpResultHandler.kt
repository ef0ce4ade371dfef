/*
 * Handles each state of a top-up request for the credit bottom sheet. Loading is only logged. An
 * error shows a message for app-specific exceptions and brings back the pay button. Success brings
 * back the pay button and then opens the returned url in a browser through an ACTION_VIEW intent.
 * The class implements a plain function type, so an instance can be passed wherever a callback
 * taking a Resource of TopUp is expected.
 */
package app.factory.state

import android.content.Intent
import android.net.Uri
import app.data.common.Resource
import app.ui.base.BaseActivity
import com.tornevo.cytevia.passenger.data.model.TopUp
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class TopUpResultHandler(private val view: IncreaseCreditBottomSheet) : Function1<Resource<TopUp>, Unit> {
    override fun invoke(result: Resource<TopUp>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                Timber.d("Topup api loading")
            }
            Resource.Status.ERROR -> {
                Timber.e("Topup api error ${result.error}")
                // A snackbar is shown only for CyteviaExceptions; other errors are only logged.
                if (result.error is CyteviaExceptions) {
                    view.showErrorSnackbar(
                        (view.hostActivity as BaseActivity).getCyteviaErrorMessage(
                            result.error as CyteviaExceptions
                        )
                    )
                }
                view.showPayButton()
            }
            Resource.Status.SUCCESS -> {
                val topUp : TopUp? = result.data

                Timber.d("Topup api success and status is ${topUp?.status}")
                view.showPayButton()
                // Safe calls give a null url when the response lacks data, and then no link is
                // opened.
                val url : String? = topUp?.data?.url

                Timber.d("Topup api url = $url")
                if (url == null) return
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = (Uri.parse(url))
                view.startActivity(browserIntent)
            }
        }
    }
}
