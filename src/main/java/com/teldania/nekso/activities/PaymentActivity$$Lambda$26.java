/*
 * Func1 that pairs an incoming Subscription with a PaymentInfo captured by lambdaFactory$. It
 * returns what _lambda$payDriver$23 of the captured PaymentActivity yields for them.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.PaymentInfo;

import rx.Subscription;
import rx.functions.Func1;

final class PaymentActivity$$Lambda$26 implements Func1 {
    private final PaymentActivity arg$1;
    private final PaymentInfo arg$2;

    private PaymentActivity$$Lambda$26(PaymentActivity paymentActivity, PaymentInfo paymentInfo) {
        this.arg$1 = paymentActivity;
        this.arg$2 = paymentInfo;
    }

    public static Func1 lambdaFactory$(PaymentActivity paymentActivity, PaymentInfo paymentInfo) {
        return new PaymentActivity$$Lambda$26(paymentActivity, paymentInfo);
    }

    @Override
    public Object call(Object obj) {
        // The captured PaymentInfo always goes first and the Subscription second, so one instance
        // serves every emission for the same payment.
        return this.arg$1._lambda$payDriver$23(this.arg$2, (Subscription) obj);
    }
}
