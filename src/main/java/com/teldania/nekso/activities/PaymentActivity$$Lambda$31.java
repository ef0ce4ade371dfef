/*
 * Stateless Func1 that passes each Intent to the static _lambda$listenForPaymentStatus$27 and
 * returns its result. Having no fields, it is shared through a single static instance.
 */
package com.teldania.nekso.activities;

import android.content.Intent;

import rx.functions.Func1;

final class PaymentActivity$$Lambda$31 implements Func1 {
    private static final PaymentActivity$$Lambda$31 instance = new PaymentActivity$$Lambda$31();

    private PaymentActivity$$Lambda$31() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return PaymentActivity._lambda$listenForPaymentStatus$27((Intent) obj);
    }
}
