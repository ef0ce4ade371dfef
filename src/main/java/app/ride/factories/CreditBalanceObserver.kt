package app.ride.factories

import android.view.View
import androidx.lifecycle.Observer

class CreditBalanceObserver(
    val fragment: CreditPaymentFragment,
    val bottomSheet: PaymentTypeBottomSheet,
    val view: View?
) : Observer<Long?> {
    /**
     * The first cost adds one observer to the amount; this observer then stops listening.
     */
    override fun onChanged(cost: Long?) {
        if (cost == null) return
        fragment.ridePayablePrice.removeObserver(this)
        bottomSheet.amountLiveData.observe(
            fragment,
            CreditIncreaseClickListener(this, cost)
        )
    }
}
