/*
 * Runnable that calls _lambda$onApiFailed$12 on the PaymentActivity captured by lambdaFactory$
 * when run. Each factory call allocates a new wrapper around the given activity.
 */
package com.teldania.nekso.activities;

final class PaymentActivity$$Lambda$15 implements Runnable {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$15(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Runnable lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$15(paymentActivity);
    }

    @Override
    public void run() {
        this.arg$1._lambda$onApiFailed$12();
    }
}
