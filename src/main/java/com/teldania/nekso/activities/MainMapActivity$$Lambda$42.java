/*
 * Converts a Throwable into the result of the activity's _lambda$null$38, which receives the two
 * LatLng values captured at creation ahead of the error.
 */
package com.teldania.nekso.activities;

import com.google.android.gms.maps.model.LatLng;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$42 implements Func1 {
    private final LatLng arg$2;
    private final LatLng arg$3;
    private final MainMapActivity activity;

    private MainMapActivity$$Lambda$42(MainMapActivity activity, LatLng latLng, LatLng latLng2) {
        this.activity = activity;
        this.arg$2 = latLng;
        this.arg$3 = latLng2;
    }

    public static Func1 lambdaFactory$(MainMapActivity activity, LatLng latLng, LatLng latLng2) {
        return new MainMapActivity$$Lambda$42(activity, latLng, latLng2);
    }

    @Override
    public Object call(Object obj) {
        // Every error this instance handles sees the same LatLng pair; to use a different pair,
        // build a new instance through lambdaFactory$.
        return this.activity._lambda$null$38(this.arg$2, this.arg$3, (Throwable) obj);
    }
}
