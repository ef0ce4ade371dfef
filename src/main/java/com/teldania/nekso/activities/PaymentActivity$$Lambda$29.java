/*
 * Action1 that receives a Void emission and calls _lambda$payDriver$26 with the PaymentInfo
 * captured by lambdaFactory$.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.PaymentInfo;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$29 implements Action1 {
    private final PaymentActivity arg$1;
    private final PaymentInfo arg$2;

    private PaymentActivity$$Lambda$29(PaymentActivity paymentActivity, PaymentInfo paymentInfo) {
        this.arg$1 = paymentActivity;
        this.arg$2 = paymentInfo;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity, PaymentInfo paymentInfo) {
        return new PaymentActivity$$Lambda$29(paymentActivity, paymentInfo);
    }

    @Override
    public void call(Object obj) {
        // The Void value can only be null, so it acts purely as a trigger, and all payment data
        // comes from arg$2.
        this.arg$1._lambda$payDriver$26(this.arg$2, (Void) obj);
    }
}
