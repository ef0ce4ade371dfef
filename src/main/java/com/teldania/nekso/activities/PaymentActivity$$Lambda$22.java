/*
 * Action1 that hands each emitted UserProfile to _lambda$onClick$19 of the PaymentActivity stored
 * in arg$1. A value of another type fails with ClassCastException at the cast.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.UserProfile;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$22 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$22(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$22(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$onClick$19((UserProfile) obj);
    }
}
