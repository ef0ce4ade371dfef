/*
 * Maps a Subscription through _lambda$onBackPressed$15 on the captured activity, exposing that
 * method as a Func1.
 */
package com.teldania.nekso.activities;

import rx.Subscription;
import rx.functions.Func1;

final class AvailableDriversActivity$$Lambda$8 implements Func1 {
    private final AvailableDriversActivity arg$1;

    private AvailableDriversActivity$$Lambda$8(AvailableDriversActivity availableDriversActivity) {
        this.arg$1 = availableDriversActivity;
    }

    public static Func1 lambdaFactory$(AvailableDriversActivity availableDriversActivity) {
        return new AvailableDriversActivity$$Lambda$8(availableDriversActivity);
    }

    @Override
    public Object call(Object obj) {
        // Whatever the activity method returns becomes the value passed downstream.
        return this.arg$1._lambda$onBackPressed$15((Subscription) obj);
    }
}
