/*
 * Sets CreditPaymentFragment's suggested top-up amount from a ride cost and the credit captured
 * from CreditBalanceLoadObserver, then shows both the cost and that amount.
 */
package app.ride.factories

import androidx.lifecycle.Observer
import com.google.android.material.textview.MaterialTextView
import app.resource.ids.ViewIds

class CreditRideCostObserver(
    val owner: CreditBalanceLoadObserver,
    val credit: Long
) : Observer<Long?> {
    override fun onChanged(cost: Long?) {
        if (cost == null) return
        // Suggests the shortfall if there is one, else baseAmount. Cost 50,000 with credit 20,000
        // gives 30,000, while cost 20,000 with credit 20,000 gives baseAmount.
        owner.fragment.selectedAmount = if (cost - credit > 0) {
            cost - credit
        } else {
            owner.fragment.baseAmount
        }

        val montToIncrease = String.format("%,d", owner.fragment.selectedAmount)
        val rideCost = String.format("%,d \u0631\u06cc\u0627\u0644", cost)

        owner.fragment.requireView()
            .findViewById<MaterialTextView>(ViewIds.creditFragmentRideCostTv).text = rideCost
        owner.fragment.requireView()
            .findViewById<MaterialTextView>(ViewIds.creditFragmentCreditToIncreaseTv).text =
            montToIncrease
    }
}
