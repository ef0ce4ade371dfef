/*
 * Handles each driver-location Intent from an Rx stream. It copies the ActorLocation extra into
 * the activity's actorLocation field, then waits for the map and hands control to a
 * DriverMapReadySubscriber, which reads that field to move the driver marker. Errors are only
 * logged.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.content.Intent;
import android.util.Log;

import com.tornevo.cytevia.models.ActorLocation;

import rx.Subscriber;

final class DriverLocationSubscriber extends Subscriber {
    final NewOngoingActivity activity;
    DriverLocationSubscriber(NewOngoingActivity newOngoingActivity){
        this.activity = newOngoingActivity;
    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : updateDriverLocationOnMap => ERROR => " + e.toString());
        e.printStackTrace();
    }

    @Override
    public void onNext(Object o) {
        Object data = o;
        Intent intent = (Intent) data;
        // This must be set before the map subscription below, because DriverMapReadySubscriber
        // reads actorLocation. If the extra is absent, the result is null and the getGeolocation()
        // call on the next line throws NullPointerException.
        activity.actorLocation = (ActorLocation) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.DRIVER_LOCATION");
        Log.i(NewOngoingActivity.TAG, "FUNCTION : updateDriverLocationOnMap => onNext => DriverLocation = " + activity.actorLocation.getGeolocation().toString());
        activity.mapFragment.getMapObservable()
                .subscribe(new DriverMapReadySubscriber(this));
    }
}
