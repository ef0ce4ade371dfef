/*
 * Receives the reverse-geocoded Address for a shared destination and stores it in the activity's
 * sharedDestinationAddress. Completion and errors are only logged, so on failure the field keeps
 * whatever value it had before.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.models.Address;

import rx.Subscriber;

final class ReverseGeocodeSubscriber extends Subscriber<Object> {

    private final NewMainMapActivity activity;

    ReverseGeocodeSubscriber(NewMainMapActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

        Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkForGeolocationIntent => Have shared Destination => Getting sharedDestination reverse => onCompleted");
    }

    @Override
    public final void onError(Throwable e) {

        Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkForGeolocationIntent => Have shared Destination => Getting sharedDestination reverse => onError:" + e.toString());
        e.printStackTrace();
    }

    @Override
    public final void onNext(Object object) {

        Address address = (Address) object;
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : checkForGeolocationIntent => Have shared Destination => Getting sharedDestination reverse => onNext:" + address.getAddress());
        // Only the field is assigned here; this subscriber updates no view.
        activity.sharedDestinationAddress = address;
    }
}
