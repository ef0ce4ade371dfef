/*
 * Action1 that passes each Subscription it receives to _lambda$showSOSDialog$21 on the
 * PaymentActivity captured by lambdaFactory$. A new wrapper is built for every factory call.
 */
package com.teldania.nekso.activities;

import rx.Subscription;
import rx.functions.Action1;

final class PaymentActivity$$Lambda$24 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$24(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$24(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$showSOSDialog$21((Subscription) obj);
    }
}
