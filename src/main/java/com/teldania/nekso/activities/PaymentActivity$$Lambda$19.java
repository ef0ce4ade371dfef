/*
 * Stateless Action0 that calls the static _lambda$onClick$16 of PaymentActivity. With nothing
 * captured, every lambdaFactory$ call returns the same shared instance.
 */
package com.teldania.nekso.activities;

import rx.functions.Action0;

final class PaymentActivity$$Lambda$19 implements Action0 {
    private static final PaymentActivity$$Lambda$19 instance = new PaymentActivity$$Lambda$19();

    private PaymentActivity$$Lambda$19() {
    }

    public static Action0 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call() {
        PaymentActivity._lambda$onClick$16();
    }
}
