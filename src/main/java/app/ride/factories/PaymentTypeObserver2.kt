/*
 * Switches CreditPaymentFragment's layout by the observed payment type. With CASH or CORPORATE,
 * the increase-credit row is shown and the payment hint hidden. With CREDIT, the row is hidden and
 * the hint shown.
 */
package app.ride.factories

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.google.android.material.textview.MaterialTextView
import app.resource.ids.ViewIds
import com.tornevo.cytevia.passenger.data.model.PaymentType
import timber.log.Timber

class PaymentTypeObserver2(
    private val fragment: CreditPaymentFragment
) : Observer<PaymentType?> {
    override fun onChanged(it: PaymentType?) {
        Timber.d("showOrHideBasedOnPaymentType => observed paymentType = $it")
        // A null type only logs and leaves both views unchanged.
        if (it != null) {
            // Any type other than CASH, CORPORATE or CREDIT reaches the empty branch and leaves
            // both views as they are.
            when (it) {
                PaymentType.CASH,
                PaymentType.CORPORATE -> {
                    fragment.requireView()
                        .findViewById<RelativeLayout>(ViewIds.creditFragmentIncreaseCreditRl).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<MaterialTextView>(
                        ViewIds.creditFragmentPaymentHintTv
                    ).visibility = View.GONE
                }
                PaymentType.CREDIT -> {
                    fragment.requireView()
                        .findViewById<RelativeLayout>(ViewIds.creditFragmentIncreaseCreditRl).visibility =
                        View.GONE
                    fragment.requireView().findViewById<MaterialTextView>(
                        ViewIds.creditFragmentPaymentHintTv
                    ).visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }
    }
}
