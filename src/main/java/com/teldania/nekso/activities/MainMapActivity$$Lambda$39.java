/*
 * Turns each GoogleMap passed to call into a call on the activity's _lambda$setupInputMode$39, and
 * that method's return value becomes the Func1 result.
 */
package com.teldania.nekso.activities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$39 implements Func1 {
    private final LatLng arg$2;
    private final LatLng arg$3;
    private final MainMapActivity activity;
    
    private MainMapActivity$$Lambda$39(final MainMapActivity mainMapActivity, final LatLng latLng, final LatLng latLng2) {
        this.activity = mainMapActivity;
        this.arg$2 = latLng;
        this.arg$3 = latLng2;
    }
    
    public static Func1 lambdaFactory$(final MainMapActivity mainMapActivity, final LatLng latLng, final LatLng latLng2) {
        return new MainMapActivity$$Lambda$39(mainMapActivity, latLng, latLng2);
    }
    
    @Override
    public Object call(final Object o) {
        // arg$2 and arg$3 go first, in that order, and are fixed when the instance is built, so
        // every map gets the same LatLng pair; a non-GoogleMap input throws ClassCastException.
        return this.activity._lambda$setupInputMode$39(this.arg$2, this.arg$3, (GoogleMap)o);
    }
}
