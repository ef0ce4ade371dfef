/*
 * Handles a click on either coupon sheet button: it applies or removes the coupon through
 * whichever of two screens is current, then always closes the sheet.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.ui.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity

/**
 * The two buttons of the coupon sheet: [action] 1 applies the typed coupon; 0 removes the applied
 * coupon when the button reads "remove", and otherwise only closes the sheet.
 */
class CouponClickListener(
    private val action: Int,
    private val activity: BaseActivity,
    private val couponEt: AppCompatEditText,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A missing text reads as empty and surrounding spaces are dropped, so a blank entry never
        // counts as a coupon.
        val coupon = couponEt.text?.toString()?.trim().orEmpty()
        // Removal needs action 0 and the clicked view's own text to equal the remove string;
        // action 0 with any other text only dismisses.
        val remove = action == 0 && (view as? TextView)?.text?.toString() == activity.getString(R.string.remove)
        if ((action == 1 && coupon.isNotEmpty()) || remove) {
            // Screens other than these two match no branch, so nothing is sent and only the sheet
            // closes.
            when (activity) {
                // A new quote is asked for with the coupon (or without it).
                is MainActivity -> {
                    activity.rideRequest.couponToken = if (remove) "" else coupon
                    activity.requestRideQuote()
                }
                // The ongoing ride's coupon is redeemed on the server, or dropped when remove is true.
                is OngoingRequestActivity -> OngoingRequestActivity.observeRideStatus(activity, coupon, remove)
            }
        }
        dialog.dismiss()
    }
}
