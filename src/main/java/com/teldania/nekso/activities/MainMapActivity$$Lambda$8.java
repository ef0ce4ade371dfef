/*
 * Maps an Address to the result of the activity's _lambda$onCameraChange$6; the activity reference
 * is its only state, so instances built for the same activity behave identically.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Address;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$8 implements Func1 {
    private final MainMapActivity activity;

    private MainMapActivity$$Lambda$8(MainMapActivity activity) {
        this.activity = activity;
    }

    public static Func1 lambdaFactory$(MainMapActivity activity) {
        return new MainMapActivity$$Lambda$8(activity);
    }

    @Override
    public Object call(Object obj) {
        return this.activity._lambda$onCameraChange$6((Address) obj);
    }
}
