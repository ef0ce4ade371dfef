/*
 * Maps pager positions to tab fragments: 0 is cash, 1 is credit and 2 is corporate. Using the
 * sheet's childFragmentManager makes the sheet each page's parentFragment, which
 * CreditPaymentFragment's casts rely on.
 */
package app.ride.factories

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import timber.log.Timber

internal class PaymentTypePagerAdapter(fragment: Fragment, private val pageCount: Int)
    : FragmentStateAdapter(fragment.childFragmentManager, fragment.lifecycle) {

    override fun getItemCount() = pageCount

    override fun createFragment(position: Int): Fragment {
        Timber.d("createFragment => position=$position")
        return when (position) {
            0 -> {
                CashPaymentFragment()
            }
            1 -> {
                CreditPaymentFragment()
            }
            2 -> {
                CorporatePaymentFragment()
            }
            else -> {
                CashPaymentFragment()
            }
        }
    }


}
