/*
 * Action1 that delivers each emitted Boolean to _lambda$listenForPaymentStatus$29 on the captured
 * PaymentActivity. Every lambdaFactory$ call allocates a new wrapper around the given activity.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$33 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$33(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$33(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$listenForPaymentStatus$29((Boolean) obj);
    }
}
