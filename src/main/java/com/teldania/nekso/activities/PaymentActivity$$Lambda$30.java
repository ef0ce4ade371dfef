/*
 * Stateless Func1 that maps each RideInfo to its PaymentInfo through getPaymentInfo, so
 * lambdaFactory$ hands out one shared instance. A null RideInfo throws NullPointerException.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.RideInfo;

import rx.functions.Func1;

final class PaymentActivity$$Lambda$30 implements Func1 {
    private static final PaymentActivity$$Lambda$30 instance = new PaymentActivity$$Lambda$30();

    private PaymentActivity$$Lambda$30() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return ((RideInfo) obj).getPaymentInfo();
    }
}
