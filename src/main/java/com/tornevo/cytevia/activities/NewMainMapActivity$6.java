/*
 * Subscriber that, for each emitted object, passes the stored address's geolocation with 16.0f
 * through b_2.a to that object's b method, and only logs failures.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.google.android.gms.maps.b_2;
import com.google.android.gms.maps.c_2;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.utils.Functions;

import rx.Subscriber;

final class NewMainMapActivity$6 extends Subscriber {
    final NewMainMapActivity activity;
    final Address address;

    NewMainMapActivity$6(NewMainMapActivity activity, Address address) {
        this.activity = activity;
        this.address = address;
    }

    /**
     * Functions.toLatLng converts the stored Address's geolocation, and the emitted object must be
     * a c_2 or the cast throws ClassCastException.
     */
    @Override
    public final void onNext(Object object) {
        ((c_2) object).b(b_2.a(Functions.toLatLng(this.address.getGeolocation()), 16.0f));
    }

    @Override
    public final void onCompleted() {
    }

    /**
     * Failures are logged and printed only, and no activity state changes.
     */
    @Override
    public final void onError(Throwable throwable) {
        Log.e(NewMainMapActivity.TAG3, "FUNCTION : moveCameraToReturnedLocationFromActivityResult => " + throwable.toString());
        throwable.printStackTrace();
    }
}
