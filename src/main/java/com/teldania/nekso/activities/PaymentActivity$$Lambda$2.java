/*
 * Func1 whose result is whatever _lambda$onResume$1 of the captured PaymentActivity returns for
 * each emitted Intent. The Object return type leaves the real result type to that method.
 */
package com.teldania.nekso.activities;

import android.content.Intent;

import rx.functions.Func1;

final class PaymentActivity$$Lambda$2 implements Func1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$2(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Func1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$2(paymentActivity);
    }

    @Override
    public Object call(Object obj) {
        return this.arg$1._lambda$onResume$1((Intent) obj);
    }
}
