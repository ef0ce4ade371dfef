/*
 * Func1 that captures a String and a CancellationReason but no activity, because its target
 * _lambda$cancel$34 is static. Call passes both captured values, then the Subscription, and
 * returns the method's result.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.CancellationReason;

import rx.Subscription;
import rx.functions.Func1;

final class PaymentActivity$$Lambda$38 implements Func1 {
    /**
     * Both values are fixed at creation, so each instance always passes the same String and
     * reason.
     */
    private final String arg$1;
    private final CancellationReason arg$2;

    private PaymentActivity$$Lambda$38(String str, CancellationReason cancellationReason) {
        this.arg$1 = str;
        this.arg$2 = cancellationReason;
    }

    public static Func1 lambdaFactory$(String str, CancellationReason cancellationReason) {
        return new PaymentActivity$$Lambda$38(str, cancellationReason);
    }

    @Override
    public Object call(Object obj) {
        return PaymentActivity._lambda$cancel$34(this.arg$1, this.arg$2, (Subscription) obj);
    }
}
