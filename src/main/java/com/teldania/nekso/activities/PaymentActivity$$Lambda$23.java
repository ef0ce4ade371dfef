/*
 * Func1 that takes a Subscription and returns the result of _lambda$showSOSDialog$20 on the
 * captured PaymentActivity. The Object return type leaves the real result type to that method.
 */
package com.teldania.nekso.activities;

import rx.Subscription;
import rx.functions.Func1;

final class PaymentActivity$$Lambda$23 implements Func1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$23(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Func1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$23(paymentActivity);
    }

    @Override
    public Object call(Object obj) {
        return this.arg$1._lambda$showSOSDialog$20((Subscription) obj);
    }
}
