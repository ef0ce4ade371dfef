/*
 * Handles each status of a change-payment-type request for CreditPaymentFragment. Loading only
 * logs. An error shows a top snackbar through the hosting BaseActivity and resets the
 * increase-credit UI. Success resets that UI, asks OngoingActivity to fetch the ride status and
 * resets the amount buttons.
 */
package app.ride.factories

import com.google.android.material.textview.MaterialTextView
import app.resource.ids.ViewIds
import app.data.common.Resource
import app.ui.base.BaseActivity
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import timber.log.Timber

class ChangePaymentTypeResultHandler(
    val fragment: CreditPaymentFragment,
    val bottomSheet: PaymentTypeBottomSheet
) : Function1<Resource<*>, Unit> {
    override fun invoke(result: Resource<*>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                Timber.d("changePaymentType api loading")
            }
            Resource.Status.ERROR -> {
                Timber.e("changePaymentType api error " + result.error)
                (fragment.activity as BaseActivity).showTopSnackbar(
                    fragment.requireView().findViewById<MaterialTextView>(ViewIds.driverFullNameTv),
                    "changePaymentType api error."
                )
                fragment.resetIncreaseCreditUi()
            }
            Resource.Status.SUCCESS -> {
                Timber.d("changePaymentType api success")
                fragment.resetIncreaseCreditUi()
                (fragment.activity as OngoingActivity).fetchRideStatus()

                fragment.resetAmountButtons()
            }
        }
    }
}
