/*
 * Action1 that casts each emitted value to Integer and passes it to _lambda$showCancelDialog$31 on
 * the captured PaymentActivity. Nothing is unboxed here, so a null reaches the method as is.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$35 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$35(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$35(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$showCancelDialog$31((Integer) obj);
    }
}
