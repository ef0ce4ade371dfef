/*
 * Func1 that maps each UserProfile through _lambda$showMessagePayment$30 of the PaymentActivity
 * held in arg$1. It returns that method's result unchanged as an Object for the next RxJava stage.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.UserProfile;

import rx.functions.Func1;

final class PaymentActivity$$Lambda$34 implements Func1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$34(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Func1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$34(paymentActivity);
    }

    @Override
    public Object call(Object obj) {
        return this.arg$1._lambda$showMessagePayment$30((UserProfile) obj);
    }
}
