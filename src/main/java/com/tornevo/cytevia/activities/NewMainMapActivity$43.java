/*
 * Runs once its source emits: it places the pick-up and drop-off options on the activity's map
 * fragment, wires camera callbacks back to the activity, then switches the interface state.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.g;

import rx.functions.Action1;

final class NewMainMapActivity$43 implements Action1 {
    final NewMainMapActivity activity;
    final g pickUpOptions;
    final g dropOffOptions;

    NewMainMapActivity$43(NewMainMapActivity activity, g pickUpOptions, g dropOffOptions) {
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
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : createRideRequestFromItemClickedInTopSheet => onMapReady");
        // The values returned by googleMap.a are kept on the activity as pickUpMarker and
        // dropOffOneMarker, replacing any earlier ones.
        this.activity.pickUpMarker = this.activity.mapFragment.googleMap.a(this.pickUpOptions);
        this.activity.dropOffOneMarker = this.activity.mapFragment.googleMap.a(this.dropOffOptions);
        // The casts choose which overload of a receives each lambda, and both callbacks only
        // forward to the activity.
        this.activity.mapFragment.googleMap.a((c_2.e) i -> notifyCameraMoveStarted(i));
        this.activity.mapFragment.googleMap.a((c_2.d_2) () -> notifyCameraIdle());
        this.activity.setUpUserInterfaceForState(false);
    }
}
