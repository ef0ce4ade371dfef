/*
 * Handles each RideInfo from the ride polling stream and decides whether NewPaymentActivity should
 * leave. A finished ride status sends the user back to the main map; otherwise a completed payment
 * sends them to rating. Errors are only logged, so the screen stays as it is.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.activities.NewMainMapActivity;
import com.tornevo.cytevia.models.PaymentStatus;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.utils.RxHelper;

import rx.Subscriber;

final class NewPaymentActivity$19 extends Subscriber<RideInfo> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$19(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : startRidePulling => ERROR => " + throwable.toString());
        throwable.printStackTrace();
    }

    @Override
    public final void onNext(RideInfo rideInfo) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : startRidePulling => onNext");
        Log.i(NewPaymentActivity.TAG, "FUNCTION : startRidePulling => onNext => Ride status: " + rideInfo.getStatus());
        switch (rideInfo.getStatus()) {
            case AUTO_COMPLETED:
            case COMPLETED:
            case NO_RESPONSE:
            case CLOSED:
                // For AUTO_COMPLETED, COMPLETED, NO_RESPONSE and CLOSED, the activity's
                // cancelSubscription is handed to RxHelper.unsubscribeIfNotNull before the main
                // map is launched and this activity finishes.
                RxHelper.unsubscribeIfNotNull(this.this$0.cancelSubscription);
                NewMainMapActivity.launchAndFinishCurrent(this.this$0);
                return;
            default:
                // Any other ride status falls through to a payment check. Only a payment status
                // equal to COMPLETED leads to rating; otherwise this update is ignored and a later
                // emission decides.
                if (rideInfo.getPaymentInfo().getStatus().equals(PaymentStatus.COMPLETED)) {
                    this.this$0.goToRatingActivity();
                    return;
                }
                return;
        }
    }
}
