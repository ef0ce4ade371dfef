/*
 * Applies one captured Geolocation to each emitted GoogleMap through the static
 * MainMapActivity._lambda$null$24, so no activity reference is held, and every map it receives
 * gets that same Geolocation.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Geolocation;
import com.google.android.gms.maps.GoogleMap;

import rx.functions.Action1;

final class MainMapActivity$$Lambda$43 implements Action1 {
    private final Geolocation arg$1;

    private MainMapActivity$$Lambda$43(Geolocation geolocation) {
        this.arg$1 = geolocation;
    }

    public static Action1 lambdaFactory$(Geolocation geolocation) {
        return new MainMapActivity$$Lambda$43(geolocation);
    }

    @Override
    public void call(Object obj) {
        MainMapActivity._lambda$null$24(this.arg$1, (GoogleMap) obj);
    }
}
