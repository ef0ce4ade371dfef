/*
 * Hands each emitted GoogleMap to the activity's _lambda$null$40 for its side effects; the
 * activity is captured once in lambdaFactory$, so one instance always acts on that same activity.
 */
package com.teldania.nekso.activities;

import com.google.android.gms.maps.GoogleMap;

import rx.functions.Action1;

final class MainMapActivity$$Lambda$41 implements Action1 {
    private final MainMapActivity activity;

    private MainMapActivity$$Lambda$41(MainMapActivity activity) {
        this.activity = activity;
    }

    public static Action1 lambdaFactory$(MainMapActivity activity) {
        return new MainMapActivity$$Lambda$41(activity);
    }

    @Override
    public void call(Object obj) {
        this.activity._lambda$null$40((GoogleMap) obj);
    }
}
