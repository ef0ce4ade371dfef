/*
 * Follows the same map-ready sequence as the top-sheet variant, here for a cancelled-ride intent.
 * It places both options, hooks the camera move-start and idle callbacks, resets the interface
 * state and finally hides the searching-for-location indicator.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.g;

import rx.functions.Action1;

final class NewMainMapActivity$7 implements Action1 {
    final NewMainMapActivity activity;
    final g pickUpOptions;
    final g dropOffOptions;

    NewMainMapActivity$7(NewMainMapActivity activity, g pickUpOptions, g dropOffOptions) {
        this.activity = activity;
        this.pickUpOptions = pickUpOptions;
        this.dropOffOptions = dropOffOptions;
    }

    private void notifyCameraMoveStarted(int i) {
        this.activity.onCameraMoveStarted(i);
    }

    private void notifyCameraIdle() {
        this.activity.onCameraIdle();
    }

    @Override
    public final void call(Object obj) {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : createNewRideFromLastCancelledRideIntent => onMapReady");
        // Results replace pickUpMarker and dropOffOneMarker on the activity, so earlier values are
        // no longer referenced from here.
        this.activity.pickUpMarker = this.activity.mapFragment.googleMap.a(this.pickUpOptions);
        this.activity.dropOffOneMarker = this.activity.mapFragment.googleMap.a(this.dropOffOptions);
        this.activity.mapFragment.googleMap.a((c_2.e) i -> notifyCameraMoveStarted(i));
        this.activity.mapFragment.googleMap.a((c_2.d_2) () -> notifyCameraIdle());
        this.activity.setUpUserInterfaceForState(false);
        // Called last, after setUpUserInterfaceForState(false), so the indicator hides only once
        // the markers and callbacks are in place.
        this.activity.hideSearchingForLocation();
    }
}
