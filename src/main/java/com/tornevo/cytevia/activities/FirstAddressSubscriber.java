/*
 * Handles the first address lookup started by MapReadySubscriber, reaching the activity through
 * that owner's package-private activity field. Both outcomes call prepareRideRequestLayout. On
 * error it also hands mapFragment.d_4 method references that forward camera move-start reasons and
 * idle events to the activity, and clears the source placeholder by passing null.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.google.android.gms.maps.c_2;

import rx.Subscriber;

final class FirstAddressSubscriber extends Subscriber<Object> {

    private final MapReadySubscriber owner;

    FirstAddressSubscriber(MapReadySubscriber owner) {

        this.owner = owner;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

        Log.e(NewMainMapActivity.TAG3, e.toString());
        e.printStackTrace();

        owner.activity.mapFragment.d_4.a((c_2.e) this::forwardCameraMoveStarted);
        owner.activity.mapFragment.d_4.a((c_2.d_2) this::forwardCameraIdle);
        owner.activity.prepareRideRequestLayout();
        owner.activity.setSourceAutocompletePlaceHolder(null);
    }

    private void forwardCameraMoveStarted(int reason) {

        owner.activity.onCameraMoveStarted(reason);
    }

    private void forwardCameraIdle() {

        owner.activity.onCameraIdle();
    }

    @Override
    public final void onNext(Object object) {

        Log.i(NewMainMapActivity.TAG3, "FUNCTION : getAndShowAddressForFirstTime => Got the address and camera position.");
        owner.activity.prepareRideRequestLayout();
    }
}
