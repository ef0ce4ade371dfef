/*
 * Func1 that turns each PaymentInfo into the result of _lambda$listenForPaymentStatus$28 on the
 * captured PaymentActivity. The Object return type leaves the real result type to that method.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.PaymentInfo;

import rx.functions.Func1;

final class PaymentActivity$$Lambda$32 implements Func1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$32(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Func1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$32(paymentActivity);
    }

    @Override
    public Object call(Object obj) {
        return this.arg$1._lambda$listenForPaymentStatus$28((PaymentInfo) obj);
    }
}
