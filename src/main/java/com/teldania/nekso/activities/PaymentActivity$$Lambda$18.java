/*
 * Action1 that casts each emitted value to Boolean and forwards it to _lambda$onClick$15 on the
 * captured PaymentActivity. A null value passes the cast unchanged.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$18 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$18(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$18(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$onClick$15((Boolean) obj);
    }
}
