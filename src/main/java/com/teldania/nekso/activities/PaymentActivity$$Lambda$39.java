/*
 * Action1 that forwards each Boolean emission to _lambda$showCancellationDialog$35 of the captured
 * PaymentActivity. A null Boolean is passed through, since the cast does not unbox.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$39 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$39(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$39(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$showCancellationDialog$35((Boolean) obj);
    }
}
