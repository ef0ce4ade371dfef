/*
 * Feeds each emitted Geolocation into updateDriverLocation on the OngoingMapFragment captured by
 * lambdaFactory$, so it works with a fragment and not with the activity.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.fragments.OngoingMapFragment;
import com.teldania.nekso.models.Geolocation;

import rx.functions.Action1;

final class PaymentActivity$$Lambda$11 implements Action1 {
    private final OngoingMapFragment arg$1;

    private PaymentActivity$$Lambda$11(OngoingMapFragment ongoingMapFragment) {
        this.arg$1 = ongoingMapFragment;
    }

    public static Action1 lambdaFactory$(OngoingMapFragment ongoingMapFragment) {
        return new PaymentActivity$$Lambda$11(ongoingMapFragment);
    }

    @Override
    public void call(Object obj) {
        // A value that is not a Geolocation fails the cast with ClassCastException before the
        // fragment is reached.
        this.arg$1.updateDriverLocation((Geolocation) obj);
    }
}
