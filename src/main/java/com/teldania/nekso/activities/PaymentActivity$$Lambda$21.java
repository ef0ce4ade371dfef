/*
 * Action1 that casts each emitted value to Boolean and forwards it to _lambda$onClick$18 on the
 * captured PaymentActivity. Any other type fails with ClassCastException.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$21 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$21(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$21(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$onClick$18((Boolean) obj);
    }
}
