/*
 * Maps RideInfo values through _lambda$null$20 on the captured activity, exposing that method as
 * an RxJava Func1.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.RideInfo;

import rx.functions.Func1;

final class AvailableDriversActivity$$Lambda$41 implements Func1 {
    private final AvailableDriversActivity arg$1;

    private AvailableDriversActivity$$Lambda$41(AvailableDriversActivity availableDriversActivity) {
        this.arg$1 = availableDriversActivity;
    }

    public static Func1 lambdaFactory$(AvailableDriversActivity availableDriversActivity) {
        return new AvailableDriversActivity$$Lambda$41(availableDriversActivity);
    }

    @Override
    public Object call(Object obj) {
        // An object that is not a RideInfo fails the cast with ClassCastException before the
        // activity method runs.
        return this.arg$1._lambda$null$20((RideInfo) obj);
    }
}
