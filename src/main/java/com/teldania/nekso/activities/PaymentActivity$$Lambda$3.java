/*
 * Action1 that forwards each emitted String to showCancellationDialog of the captured
 * PaymentActivity. It calls the activity's own method directly instead of a _lambda$ helper.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$3 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$3(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$3(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.showCancellationDialog((String) obj);
    }
}
