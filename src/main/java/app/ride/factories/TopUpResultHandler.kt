/*
 * Handles each status of a top-up request for CreditPaymentFragment. Loading only logs. An error
 * may show a message as the bottom sheet's error snackbar. Success opens the returned URL through
 * an ACTION_VIEW intent. Both error and success reset the fragment's increase-credit UI.
 */
package app.ride.factories

import android.content.Intent
import android.net.Uri
import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.TopUp
import app.ui.base.BaseActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class TopUpResultHandler(
    val fragment: CreditPaymentFragment,
    val bottomSheet: PaymentTypeBottomSheet
) : Function1<Resource<*>, Unit> {
    override fun invoke(result: Resource<*>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                Timber.d("Topup api loading")
            }
            Resource.Status.ERROR -> {
                Timber.e("Topup api error => ResponseState.Status.ERROR => " + result.error)
                val _error = result.error
                // Only CyteviaExceptions produce a message; any other error just resets the UI.
                if (_error is CyteviaExceptions) {
                    val errorMessage =
                        (fragment.activity as BaseActivity).getCyteviaErrorMessage(
                            _error
                        )
                    bottomSheet.showErrorSnackbar(errorMessage)
                }

                fragment.resetIncreaseCreditUi()
            }
            Resource.Status.SUCCESS -> {
                // The result data is cast to a nullable TopUp, so a null data value gives a null
                // topUp rather than an exception.
                val topUp = result.data as TopUp?
                Timber.d("Topup api success and status is ${topUp?.status}")
                fragment.resetIncreaseCreditUi()

                // A null topUp or URL opens nothing.
                val url = topUp?.data?.url
                Timber.d("Topup api url = $url")
                if (url == null) return
                // ACTION_VIEW with the parsed URI lets the system choose an app that handles it;
                // this happens only after the UI reset above.
                fragment.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                )
            }
        }
    }
}
