/*
 * Compares the credit captured from CreditCostObserver with each non-null ride cost and puts
 * CreditPaymentFragment into one of two states. When credit is enough, it passes true to
 * setCreditOnly, hides the credit values and sets green hint text. Otherwise it passes false,
 * shows the values and sets the increase-credit texts with a red hint.
 */
package app.ride.factories

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import app.resource.ids.ViewIds

class CreditSufficiencyObserver(
    val owner: CreditCostObserver,
    val credit: Long
) : Observer<Long?> {
    override fun onChanged(cost: Long?) {
        if (cost == null) return
        // Equal values count as enough, so credit 30,000 against a cost of 30,000 takes this
        // branch.
        if (credit >= cost) {
            /**
             * Credit covers the ride cost.
             */
            owner.fragment.setCreditOnly(true)
            // The safe call skips the visibility change if the layout is not found.
            owner.fragment.requireView()
                .findViewById<LinearLayout>(ViewIds.creditFragmentCreditValuesLl)?.visibility =
                View.GONE
            owner.fragment.requireView()
                .findViewById<MaterialTextView>(ViewIds.creditFragmentIncreaseCreditTv).text =
                owner.fragment.getString(R.string.i_will_pay_credit)
            owner.fragment.requireView()
                .findViewById<TextView>(ViewIds.creditFragmentInsufficientCreditHintTv).text =
                owner.fragment.getString(R.string.credit_is_enough_for_ride)
            // context!! requires the fragment to be attached when a cost arrives.
            owner.fragment.requireView().findViewById<TextView>(ViewIds.creditFragmentInsufficientCreditHintTv)
                .setTextColor(ContextCompat.getColor(owner.fragment.context!!, R.color.green_aa))
        } else {
            /**
             * Credit is not enough for the ride.
             */
            owner.fragment.setCreditOnly(false)
            owner.fragment.requireView()
                .findViewById<LinearLayout>(ViewIds.creditFragmentCreditValuesLl)?.visibility =
                View.VISIBLE
            // Both branches write the same views, so each emission sets the whole state regardless
            // of the previous one.
            owner.fragment.requireView()
                .findViewById<MaterialTextView>(ViewIds.creditFragmentIncreaseCreditTv)?.text =
                owner.fragment.getString(R.string.increase_credit)
            owner.fragment.requireView()
                .findViewById<TextView>(ViewIds.creditFragmentInsufficientCreditHintTv).text =
                owner.fragment.getString(R.string.credit_is_not_enough_for_ride)
            owner.fragment.requireView().findViewById<TextView>(ViewIds.creditFragmentInsufficientCreditHintTv)
                .setTextColor(ContextCompat.getColor(owner.fragment.context!!, R.color.red_700))
        }
    }
}
