/*
 * Action1 that binds a String at creation. For each emitted Boolean, it calls
 * _lambda$showEmailNotVerified$22 with that fixed String first and the Boolean second.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$25 implements Action1 {
    private final PaymentActivity arg$1;
    /**
     * This is captured once, so every emission reuses the same String.
     */
    private final String arg$2;

    private PaymentActivity$$Lambda$25(PaymentActivity paymentActivity, String str) {
        this.arg$1 = paymentActivity;
        this.arg$2 = str;
    }

    public static Action1 lambdaFactory$(PaymentActivity paymentActivity, String str) {
        return new PaymentActivity$$Lambda$25(paymentActivity, str);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$showEmailNotVerified$22(this.arg$2, (Boolean) obj);
    }
}
