/*
 * Maps each emitted ActorLocation to its geolocation as an RxJava Func1. It holds no state, so
 * lambdaFactory$ always returns the single shared instance.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.ActorLocation;

import rx.functions.Func1;

final class PaymentActivity$$Lambda$10 implements Func1 {
    private static final PaymentActivity$$Lambda$10 instance = new PaymentActivity$$Lambda$10();

    private PaymentActivity$$Lambda$10() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return ((ActorLocation) obj).getGeolocation();
    }
}
