/*
 * Exposes the static _lambda$null$14 as a Func1 over RideMatchingService. It passes along the
 * Subscription captured when the function was built and holds no activity reference.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.services.RideMatchingService;

import rx.Subscription;
import rx.functions.Func1;

final class AvailableDriversActivity$$Lambda$42 implements Func1 {
    private final Subscription arg$1;

    private AvailableDriversActivity$$Lambda$42(Subscription subscription) {
        this.arg$1 = subscription;
    }

    public static Func1 lambdaFactory$(Subscription subscription) {
        return new AvailableDriversActivity$$Lambda$42(subscription);
    }

    @Override
    public Object call(Object obj) {
        // The static method's result is returned unchanged as the mapped value.
        return AvailableDriversActivity._lambda$null$14(this.arg$1, (RideMatchingService) obj);
    }
}
