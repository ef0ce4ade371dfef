/*
 * Stateless Action0 that calls the static _lambda$onClick$14 of PaymentActivity. Because it has no
 * fields, lambdaFactory$ hands out the one static instance.
 */
package com.teldania.nekso.activities;

import rx.functions.Action0;

final class PaymentActivity$$Lambda$17 implements Action0 {
    private static final PaymentActivity$$Lambda$17 instance = new PaymentActivity$$Lambda$17();

    private PaymentActivity$$Lambda$17() {
    }

    public static Action0 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call() {
        PaymentActivity._lambda$onClick$14();
    }
}
