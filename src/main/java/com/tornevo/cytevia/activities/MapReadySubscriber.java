/*
 * Starts the first-run map flow once a map object is delivered. It hands mapFragment.d_4 method
 * references that forward camera move-start reasons and idle events to the activity. It then calls
 * getAddressForFirstTime with map.a() and handles the result on the main thread with a
 * FirstAddressSubscriber. Errors are only logged.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.google.android.gms.maps.c_2;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

final class MapReadySubscriber extends Subscriber<Object> {

    /**
     * Package-private so that FirstAddressSubscriber, which receives this subscriber as its owner,
     * can reach the activity.
     */
    final NewMainMapActivity activity;

    MapReadySubscriber(NewMainMapActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable throwable) {

        Log.e(NewMainMapActivity.TAG3, throwable.toString());
        throwable.printStackTrace();
    }

    @Override
    public final void onNext(Object object) {

        c_2 map = (c_2) object;
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : getAndShowAddressForFirstTime => Map is ready");
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : getAndShowAddressForFirstTime => Map is ready => Setting camera move & idle listeners");
        activity.mapFragment.d_4.a((c_2.e) this::forwardCameraMoveStarted);
        activity.mapFragment.d_4.a((c_2.d_2) this::forwardCameraIdle);
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : getAndShowAddressForFirstTime => Map is ready => Getting Address for first time");
        // The result is observed on the main thread because FirstAddressSubscriber goes on to
        // change the activity's layout.
        activity.getAddressForFirstTime(map.a())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FirstAddressSubscriber(this));
    }

    private void forwardCameraMoveStarted(int reason) {

        activity.onCameraMoveStarted(reason);
    }

    private void forwardCameraIdle() {

        activity.onCameraIdle();
    }
}
