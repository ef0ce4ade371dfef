/*
 * Passes each UserProfile emitted to this Action1 on to _lambda$onApiFailed$9 of the
 * PaymentActivity captured at creation. Each lambdaFactory$ call builds a fresh wrapper.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.UserProfile;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$12 implements Action1 {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$12(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$12(paymentActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$onApiFailed$9((UserProfile) obj);
    }
}
