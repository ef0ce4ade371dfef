/*
 * Receives the Address found for a shared destination and passes it to the activity's
 * setDestinationAddressAsSource. Completion and errors are only logged, so on failure this
 * subscriber makes no change to the activity.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.models.Address;

import rx.Subscriber;

final class SharedDestinationSubscriber extends Subscriber<Object> {

    private final NewMainMapActivity activity;

    SharedDestinationSubscriber(NewMainMapActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

        Log.i(NewMainMapActivity.TAG3, "FUNCTION : doJobsForSharedDestination => SharedDestinationAddress had NOT been gotten => onCompleted");
    }

    @Override
    public final void onError(Throwable e) {

        Log.i(NewMainMapActivity.TAG3, "FUNCTION : doJobsForSharedDestination => SharedDestinationAddress had NOT been gotten => onError:" + e.toString());
        e.printStackTrace();
    }

    @Override
    public final void onNext(Object object) {

        Address address = (Address) object;
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : doJobsForSharedDestination => SharedDestinationAddress had NOT been gotten => onNext:" + address.getAddress());
        activity.setDestinationAddressAsSource(address);
    }
}
