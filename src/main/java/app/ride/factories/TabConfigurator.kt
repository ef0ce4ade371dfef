/*
 * Labels each tab with the text and icon of the PaymentTab at the same index; a position of 3 or
 * more throws ArrayIndexOutOfBoundsException.
 */
package app.ride.factories

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

internal object TabConfigurator : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = PaymentTypeBottomSheet.PaymentTab.values()[position].text
        val icon = PaymentTypeBottomSheet.PaymentTab.values()[position].icon
        tab.setIcon(icon)
    }
}
