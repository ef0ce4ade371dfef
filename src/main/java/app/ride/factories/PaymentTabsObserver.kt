/*
 * Rebuilds the payment tab pager whenever the corporation list changes: an empty list gives two
 * pages, cash and credit, and any corporation adds a third, corporate, page. The new adapter is
 * stored on the bottom sheet and set on its ViewPager2. A TabLayoutMediator then links the tab
 * strip to the pager through TabConfigurator.
 */
package app.ride.factories

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.resource.ids.ViewIds
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tornevo.cytevia.passenger.data.model.Corporation
import timber.log.Timber

class PaymentTabsObserver(private val bottomSheet: PaymentTypeBottomSheet) : Observer<List<Corporation>> {
        override fun onChanged(value: List<Corporation>) {
            val corporationList = value
            if (corporationList.isEmpty()) {
                Timber.d("initializeLayoutTabs => corporationList is empty => 2 Tabs")
                bottomSheet.paymentTypeAdapter = PaymentTypePagerAdapter(bottomSheet, 2)
            } else {
                Timber.d("initializeLayoutTabs => passenger has corporation => 3 Tabs")
                bottomSheet.paymentTypeAdapter = PaymentTypePagerAdapter(bottomSheet, 3)
            }

            val viewPager = bottomSheet.requireView().findViewById<ViewPager2>(ViewIds.paymentTypeViewPager).also {
                it.adapter = bottomSheet.paymentTypeAdapter
                // The limit equals the three PaymentTab values, so with two or three pages no page
                // is destroyed while swiping.
                it.offscreenPageLimit = PaymentTypeBottomSheet.PaymentTab.values().size
            }
            TabLayoutMediator(bottomSheet.requireView().findViewById<TabLayout>(ViewIds.paymentTypeTabLayout), viewPager, TabConfigurator).attach()
        }
    }
