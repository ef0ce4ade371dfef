/*
 * Stateless Action0 that calls the static _lambda$onClick$17 of PaymentActivity. Since nothing is
 * captured, lambdaFactory$ reuses the one static instance.
 */
package com.teldania.nekso.activities;

import rx.functions.Action0;

final class PaymentActivity$$Lambda$20 implements Action0 {
    private static final PaymentActivity$$Lambda$20 instance = new PaymentActivity$$Lambda$20();

    private PaymentActivity$$Lambda$20() {
    }

    public static Action0 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call() {
        PaymentActivity._lambda$onClick$17();
    }
}
