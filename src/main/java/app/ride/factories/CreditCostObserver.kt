/*
 * For each credit value, registers a CreditSufficiencyObserver on the ride's payable price, which
 * compares the price with that credit and switches the credit UI.
 */
package app.ride.factories

import androidx.lifecycle.Observer

class CreditCostObserver(
    val fragment: CreditPaymentFragment,
    val bottomSheet: PaymentTypeBottomSheet
) : Observer<Long> {
    override fun onChanged(credit: Long) {
        bottomSheet.getPaymentTypeViewModel().getRidePayablePrice().observe(
            fragment,
            CreditSufficiencyObserver(this, credit)
        )
    }
}
