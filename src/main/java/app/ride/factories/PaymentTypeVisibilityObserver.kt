/*
 * Shows or hides the cash tab's change-payment row according to the ride's current payment type.
 * When the ride is already paid in cash, the row is removed and a hint is shown instead. For
 * credit or corporate rides the row is offered and the hint is removed.
 */
package app.ride.factories

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.resource.ids.ViewIds
import com.tornevo.cytevia.passenger.data.model.PaymentType
import timber.log.Timber

class PaymentTypeVisibilityObserver(private val fragment: CashPaymentFragment) :
    Observer<PaymentType?> {
    override fun onChanged(input: PaymentType?) {
        Timber.d("showOrHideBasedOnPaymentType => observed paymentType = $input")
        // A null type leaves both views unchanged, so they keep the state set by the layout or by
        // an earlier update.
        when (input) {
            PaymentType.CASH -> {
                fragment.requireView().findViewById<RelativeLayout>(ViewIds.cashFragmentChangePaymentRl).apply {
                    visibility = View.GONE
                }
                fragment.requireView().findViewById<TextView>(ViewIds.cashFragmentPaymentHintTv).apply {
                    visibility = View.VISIBLE
                }
            }
            PaymentType.CREDIT, PaymentType.CORPORATE -> {
                fragment.requireView().findViewById<RelativeLayout>(ViewIds.cashFragmentChangePaymentRl).apply {
                    visibility = View.VISIBLE
                }
                fragment.requireView().findViewById<TextView>(ViewIds.cashFragmentPaymentHintTv).apply {
                    visibility = View.GONE
                }
            }
            else -> {
            }
        }
    }
}
