/*
 * Runnable that calls _lambda$onApiFailed$11 on the PaymentActivity captured by lambdaFactory$
 * when run. It takes no arguments and keeps no state besides that activity.
 */
package com.teldania.nekso.activities;

final class PaymentActivity$$Lambda$14 implements Runnable {
    private final PaymentActivity arg$1;

    private PaymentActivity$$Lambda$14(PaymentActivity paymentActivity) {
        this.arg$1 = paymentActivity;
    }

    public static Runnable lambdaFactory$(PaymentActivity paymentActivity) {
        return new PaymentActivity$$Lambda$14(paymentActivity);
    }

    @Override
    public void run() {
        this.arg$1._lambda$onApiFailed$11();
    }
}
