package app.ride.factories

import android.widget.ImageView
import androidx.lifecycle.Observer
import com.google.android.material.textview.MaterialTextView
import app.resource.ids.ViewIds

class CreditIncreaseClickListener(
    val owner: CreditBalanceObserver,
    val cost: Long
) : Observer<Long> {
    /**
     * Applies one step, chosen by the view this listener's owner was created for, and then stops
     * listening.
     */
    override fun onChanged(credit: Long) {
        with(owner.view?.id) {
            when (this) {
                owner.fragment.requireView().findViewById<ImageView>(ViewIds.creditFragmentPlusIv).id -> {
                    owner.fragment.selectedAmount += owner.fragment.baseAmount
                }
                owner.fragment.requireView().findViewById<ImageView>(ViewIds.creditFragmentMinusIv).id -> {
                    owner.fragment.selectedAmount -= owner.fragment.baseAmount
                    // The amount never drops below what the credit lacks for the cost.
                    val minimum = if (cost > credit) (cost - credit) else 0L
                    if (owner.fragment.selectedAmount < minimum) {
                        owner.fragment.selectedAmount = minimum
                    }
                }
            }
        }
        // Formats with grouping separators, e.g. 120000 shows as "120,000".
        val montToIncrease = String.format("%,d", owner.fragment.selectedAmount)
        owner.fragment.requireView()
            .findViewById<MaterialTextView>(ViewIds.creditFragmentCreditToIncreaseTv).text =
            montToIncrease
        owner.bottomSheet.amountLiveData.removeObserver(this)
    }
}
