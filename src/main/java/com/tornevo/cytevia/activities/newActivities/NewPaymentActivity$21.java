/*
 * Receives the payment intent, stores the PaymentInfo it carries on the activity's rideInfo, then
 * opens the rating screen. Errors are only logged.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.content.Intent;
import android.util.Log;

import com.tornevo.cytevia.models.PaymentInfo;

import rx.Subscriber;

final class NewPaymentActivity$21 extends Subscriber<Intent> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$21(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        Log.e(NewPaymentActivity.TAG, "FUNCTION : handlePaymentIntentAndGoToRatingActivity => ERROR => " + throwable.toString());
        throwable.printStackTrace();
    }

    @Override
    public final void onNext(Intent intent) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : handlePaymentIntentAndGoToRatingActivity => intent received");
        // The payment info is replaced before goToRatingActivity runs. A missing extra stores
        // null.
        this.this$0.rideInfo.setPaymentInfo((PaymentInfo) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.PAYMENT_INFO"));
        this.this$0.goToRatingActivity();
    }
}
