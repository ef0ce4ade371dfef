/*
 * Wraps a deferred call as a Runnable: lambdaFactory$ captures a PaymentActivity and a
 * NeksoException, and run later hands that same exception to _lambda$onApiFailed$10.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.exceptions.NeksoException;

final class PaymentActivity$$Lambda$13 implements Runnable {
    private final PaymentActivity arg$1;
    /**
     * This is fixed at construction, so every run of one instance reports the same exception.
     */
    private final NeksoException arg$2;

    private PaymentActivity$$Lambda$13(PaymentActivity paymentActivity, NeksoException neksoException) {
        this.arg$1 = paymentActivity;
        this.arg$2 = neksoException;
    }

    public static Runnable lambdaFactory$(PaymentActivity paymentActivity, NeksoException neksoException) {
        return new PaymentActivity$$Lambda$13(paymentActivity, neksoException);
    }

    @Override
    public void run() {
        this.arg$1._lambda$onApiFailed$10(this.arg$2);
    }
}
