/*
 * Adapts PaymentActivity's _lambda$onResume$0 to the RxJava Action1 callback. Each lambdaFactory$
 * call wraps the given activity, and call casts the emitted value to Intent and forwards it.
 */
package com.teldania.nekso.activities;

import android.content.Intent;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$1 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$1(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$1(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        // A value that is not an Intent fails the cast with ClassCastException, and a null value
        // passes through to the activity unchanged.
        this.arg$1._lambda$onResume$0((Intent) obj);
    }
}
