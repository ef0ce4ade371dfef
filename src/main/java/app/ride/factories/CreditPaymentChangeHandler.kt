/*
 * Reacts to the result of a corporate payment-change request made from CorporatePaymentFragment.
 * LOADING only logs. Both ERROR and SUCCESS restore the fragment's select label, and only SUCCESS
 * also refreshes the ride status through OngoingActivity and dismisses the bottom sheet.
 */
package app.ride.factories

import app.data.common.Resource
import app.data.common.Resource.Status.ERROR
import app.data.common.Resource.Status.LOADING
import app.data.common.Resource.Status.SUCCESS
import app.ui.base.BaseActivity
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class CreditPaymentChangeHandler(
    private val fragment: CorporatePaymentFragment,
    private val bottomSheet: PaymentTypeBottomSheet
) : (Resource<Boolean>) -> Unit {
    override fun invoke(it: Resource<Boolean>) {
        when (it.status) {
            LOADING -> Timber.d("changePaymentType api loading")
            ERROR -> {
                Timber.e("changePaymentType api error ${it.error}")
                // Shows a message only for CyteviaExceptions. Any other error just restores the
                // label.
                if (it.error is CyteviaExceptions)
                    CorporatePaymentFragment.showMessage(fragment, (fragment.activity as BaseActivity).getCyteviaErrorMessage(it.error))
                // This runs for every error, so the label comes back even when no message is
                // shown.
                CorporatePaymentFragment.showSelectLabel(fragment)
            }
            SUCCESS -> {
                Timber.d("changePaymentType api success")
                CorporatePaymentFragment.showSelectLabel(fragment)
                (fragment.activity as OngoingActivity).fetchRideStatus()
                bottomSheet.dismiss()
            }
        }
    }
}
