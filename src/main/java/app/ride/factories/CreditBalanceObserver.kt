package app.ride.factories

import android.view.View
import androidx.lifecycle.Observer

class CreditBalanceObserver(
    val fragment: CreditPaymentFragment,
    val bottomSheet: PaymentTypeBottomSheet,
    val view: View?
) : Observer<Long?> {
    /**
     * Each new cost adds another observer to the amount; earlier observers stay registered.
     */
    override fun onChanged(cost: Long?) {
        if (cost == null) return
        bottomSheet.amountLiveData.observe(
            fragment,
            CreditIncreaseClickListener(this, cost)
        )
    }
}
