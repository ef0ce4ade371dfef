/*
 * Each new ride payment type starts a PaymentTypeTabObserver on the sheet's corporation list,
 * which then picks the tab.
 */
package app.ride.factories

import androidx.lifecycle.Observer
import com.tornevo.cytevia.passenger.data.model.PaymentType

class PaymentTypeObserver(
    val bottomSheet: PaymentTypeBottomSheet
) : Observer<PaymentType?> {
    override fun onChanged(paymentType: PaymentType?) {
        bottomSheet.corporationsLiveData.observe(bottomSheet, PaymentTypeTabObserver(this,paymentType))
    }
}
