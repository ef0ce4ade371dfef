/*
 * Moves the map toward the user's current location on each onNext, keeping the current zoom.
 * Through the map fragment, it first requires fragment.k() to be non-null and, cast to
 * DefaultActivity, to have location permission. It then reads the zoom from map.a().b. Finally it
 * subscribes MapFragment$3, given the fragment and that zoom, to the fragment's current-location
 * stream. Every failure ends up as an error log.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.fragments.MapFragment;
import com.tornevo.cytevia.fragments.MapFragment$3;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class NewMainMapActivity$33 extends Subscriber<Object> {
    final NewMainMapActivity activity;

    NewMainMapActivity$33(NewMainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : moveToUserLocationWhenOpensAppForFirstTime => onMapReady => onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewMainMapActivity.TAG3, "FUNCTION : moveToUserLocationWhenOpensAppForFirstTime => onMapReady => ERROR => " + e.toString());
        e.printStackTrace();
    }

    @Override
    public void onNext(Object object) {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : moveToUserLocationWhenOpensAppForFirstTime => onMapReady => onNext");
        try {
            MapFragment fragment = NewMainMapActivity$33.this.activity.mapFragment;
            Log.i(MapFragment.TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime");
            if (fragment.k() != null) {
                if (!((DefaultActivity) fragment.k()).hasLocationPermission()) {
                    // A missing permission is thrown as IllegalAccessException and caught by the
                    // catch below. It is therefore only logged, and the camera is not moved.
                    throw new IllegalAccessException("No Location Permission");
                }
                // Keep the map's current zoom level while moving the camera.
                float zoom = fragment.map.a().b;
                Log.i(MapFragment.TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime(float zoom)");
                // The location lookup runs on an io thread, and results are delivered on the main
                // thread, so MapFragment$3 can update the map directly.
                fragment.observeCurrentLocation().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MapFragment$3(fragment, zoom));
                return;
            }
            // A null k() result is logged and the method returns without subscribing.
            Log.e(MapFragment.TAG, "FUNCTION : moveToCurrentLocationWithoutAnimationForFirstTime => activity is dead and object is null");
        } catch (Exception e) {
            Log.e(NewMainMapActivity.TAG3, "FUNCTION : moveToUserLocationWhenOpensAppForFirstTime => ERROR => " + e.toString());
            e.printStackTrace();
        }
    }
}
