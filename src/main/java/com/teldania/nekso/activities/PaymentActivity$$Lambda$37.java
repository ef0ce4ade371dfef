/*
 * Action1 that hands each Subscription it receives to _lambda$cancel$33 on the PaymentActivity
 * captured by lambdaFactory$, and returns nothing to the caller.
 */
package com.teldania.nekso.activities;

import rx.Subscription;
import rx.functions.Action1;

final class PaymentActivity$$Lambda$37 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$37(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$37(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$cancel$33((Subscription) obj);
    }
}
