package app.ride.factories

import android.content.Intent
import android.net.Uri
import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.TopUp
import app.ui.base.BaseActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions

class TopUpResultHandler(
    val fragment: CreditPaymentFragment,
    val bottomSheet: PaymentTypeBottomSheet
) : Function1<Resource<*>, Unit> {
    /**
     * Handles the top-up result and opens the payment URL returned on success.
     */
    override fun invoke(result: Resource<*>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                a0.a.a.c.c("Topup api loading")
            }
            Resource.Status.ERROR -> {
                a0.a.a.c.b("Topup api error => ResponseState.Status.ERROR => " + result.error)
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
                val topUp = result.data as TopUp?
                a0.a.a.c.c("Topup api success and status is ${topUp?.status}")
                fragment.resetIncreaseCreditUi()

                // A null topUp or URL opens nothing.
                val url = topUp?.data?.url
                a0.a.a.c.c("Topup api url = $url")
                if (url == null) return
                // Opens the URL with ACTION_VIEW and leaves handling to whichever app resolves it.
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
