/*
 * Binds a DefaultActivity and a RideRequest to the static _lambda$showAndFinish$9, so it can run
 * as an RxJava Action1 that receives a MatchingMode.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.views.MatchingMode;

import rx.functions.Action1;

final class AvailableDriversActivity$$Lambda$4 implements Action1 {
    /**
     * Typed as DefaultActivity, not AvailableDriversActivity, so any DefaultActivity can be
     * captured here.
     */
    private final DefaultActivity arg$1;
    private final RideRequest arg$2;

    private AvailableDriversActivity$$Lambda$4(DefaultActivity defaultActivity, RideRequest rideRequest) {
        this.arg$1 = defaultActivity;
        this.arg$2 = rideRequest;
    }

    public static Action1 lambdaFactory$(DefaultActivity defaultActivity, RideRequest rideRequest) {
        return new AvailableDriversActivity$$Lambda$4(defaultActivity, rideRequest);
    }

    @Override
    public void call(Object obj) {
        // The target method is static, so the activity is passed in as an argument rather than
        // used as the receiver.
        AvailableDriversActivity._lambda$showAndFinish$9(this.arg$1, this.arg$2, (MatchingMode) obj);
    }
}
