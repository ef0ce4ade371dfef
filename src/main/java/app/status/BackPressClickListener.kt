package app.status

import android.view.View
import com.tornevo.cytevia.passenger.ui.wallet.WalletActivity

/**
 * A click listener that passes the click on to the back press of the wallet activity.
 */
class BackPressClickListener(private val activity: WalletActivity) : View.OnClickListener {
    /**
     * Behaves like the back button of the activity.
     */
    override fun onClick(v: View?) {
        // Delegates to the activity, so pressing this view and pressing the system back button
        // lead to the same behaviour.
        activity.onBackPressed()
    }
}
