/*
 * Selects the bottom sheet's payment tab once both the ride's payment type and the corporation
 * list are known. The payment type passed in by PaymentTypeObserver chooses a tab by its
 * PaymentTab ordinal. A non-empty corporation list then overrides that choice with the corporate
 * tab, so a passenger with any corporation always ends on it.
 */
package app.ride.factories

import androidx.lifecycle.Observer
import app.resource.ids.ViewIds
import app.ride.factories.PaymentTypeBottomSheet.PaymentTab
import com.google.android.material.tabs.TabLayout
import com.tornevo.cytevia.passenger.data.model.Corporation
import com.tornevo.cytevia.passenger.data.model.PaymentType
import timber.log.Timber

class PaymentTypeTabObserver(
    private val parentObserver: PaymentTypeObserver,
    private val paymentType: PaymentType?
) : Observer<List<Corporation>> {
    override fun onChanged(corporates: List<Corporation>) {
        Timber.d("setTabBasedOnPaymentMethod => observed paymentType = $paymentType")
        // A null or unlisted payment type selects nothing here, so the current tab stays unless
        // corporations exist.
        when (paymentType) {
            PaymentType.CASH -> parentObserver
                .bottomSheet
                .requireView().findViewById<TabLayout>(ViewIds.paymentTypeTabLayout)
                .apply {
                    // getTabAt returns null when the ordinal is past the last tab, and the safe
                    // call then skips the selection.
                    getTabAt(PaymentTab.CREDIT.ordinal)?.select()
                }
            PaymentType.CREDIT -> parentObserver
                .bottomSheet
                .requireView().findViewById<TabLayout>(ViewIds.paymentTypeTabLayout)
                .apply {
                    getTabAt(PaymentTab.CASH.ordinal)?.select()
                }
            PaymentType.CORPORATE -> parentObserver
                .bottomSheet
                .requireView().findViewById<TabLayout>(ViewIds.paymentTypeTabLayout)
                .apply {
                    getTabAt(PaymentTab.CORPORATE.ordinal)?.select()
                }
            else -> {
            }
        }
        // Any available corporation switches to the corporate tab
        if (corporates.isNotEmpty()) {
            parentObserver
                .bottomSheet
                .requireView().findViewById<TabLayout>(ViewIds.paymentTypeTabLayout)
                .apply {
                    getTabAt(PaymentTab.CORPORATE.ordinal)?.select()
                }
        }
    }
}
