/*
 * Func1 holding a PaymentActivity and a PaymentInfo. For each Subscription it receives, it returns
 * the result of _lambda$payDriver$25 called with that PaymentInfo and the Subscription.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.PaymentInfo;

import rx.Subscription;
import rx.functions.Func1;

final class PaymentActivity$$Lambda$28 implements Func1 {
    private final PaymentActivity arg$1;
    private final PaymentInfo arg$2;

    private PaymentActivity$$Lambda$28(PaymentActivity paymentActivity, PaymentInfo paymentInfo) {
        this.arg$1 = paymentActivity;
        this.arg$2 = paymentInfo;
    }

    public static Func1 lambdaFactory$(PaymentActivity paymentActivity, PaymentInfo paymentInfo) {
        return new PaymentActivity$$Lambda$28(paymentActivity, paymentInfo);
    }

    @Override
    public Object call(Object obj) {
        // The argument order is the captured PaymentInfo and then the Subscription. The same
        // PaymentInfo is used for every call on one instance.
        return this.arg$1._lambda$payDriver$25(this.arg$2, (Subscription) obj);
    }
}
