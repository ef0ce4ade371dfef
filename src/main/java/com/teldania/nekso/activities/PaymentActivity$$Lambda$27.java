/*
 * Action1 that receives a Void emission and calls _lambda$payDriver$24 with the PaymentInfo bound
 * at creation.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.PaymentInfo;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$27 implements Action1 {
    private final PaymentActivity arg$1;
    private final PaymentInfo arg$2;

    private PaymentActivity$$Lambda$27(PaymentActivity paymentActivity, PaymentInfo paymentInfo) {
        this.arg$1 = paymentActivity;
        this.arg$2 = paymentInfo;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity, PaymentInfo paymentInfo) {
        return new PaymentActivity$$Lambda$27(paymentActivity, paymentInfo);
    }

    @Override
    public void call(Object obj) {
        // The only Void value is null, so each emission signals an event without carrying data,
        // and the payment comes solely from arg$2.
        this.arg$1._lambda$payDriver$24(this.arg$2, (Void) obj);
    }
}
