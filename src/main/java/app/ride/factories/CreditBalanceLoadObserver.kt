/*
 * Shows each credit balance on CreditPaymentFragment, then observes the ride's payable price with
 * a CreditRideCostObserver that carries this balance.
 */
package app.ride.factories

import androidx.lifecycle.Observer
import com.google.android.material.textview.MaterialTextView
import app.resource.ids.ViewIds

class CreditBalanceLoadObserver(
    val fragment: CreditPaymentFragment,
    val bottomSheet: PaymentTypeBottomSheet
) : Observer<Long> {
    override fun onChanged(credit: Long) {
        // The %,d format groups digits with the default locale's separator, so 1234567 becomes
        // 1,234,567 in an English locale; a fixed text suffix follows it.
        val montToIncrease = String.format("%,d", credit)
        fragment.requireView()
            .findViewById<MaterialTextView>(ViewIds.creditFragmentCurrentCreditTv).text =
            "$montToIncrease \u0631\u06cc\u0627\u0644"
        bottomSheet.getPaymentTypeViewModel().getRidePayablePrice().observe(
            fragment,
            CreditRideCostObserver(this, credit)
        )
    }
}
