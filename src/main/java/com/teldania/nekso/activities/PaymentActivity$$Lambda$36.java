/*
 * Action1 that forwards each Integer emission to _lambda$showCancelDialog$32 on the captured
 * PaymentActivity. Any other type fails with ClassCastException, and a null passes through
 * unboxed.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$36 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$36(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$36(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$showCancelDialog$32((Integer) obj);
    }
}
