/*
 * On each ETA polling tick, asks the API for the travel duration from the driver marker's position
 * to the pickup marker's position, and passes the answer to an EtaDurationSubscriber. Each
 * request's subscription is added to the activity's etaSubscriptions, next to the interval
 * subscription that MapReadySubscriber adds there. DriverMapReadySubscriber hands that collection
 * to RxHelper.unsubscribeIfNotNull when the ride is no longer ONGOING.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.tornevo.cytevia.ServiceLocator;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class EtaIntervalSubscriber extends Subscriber {
    final MapReadySubscriber parent;
    EtaIntervalSubscriber(MapReadySubscriber mapReadySubscriber){
        this.parent = mapReadySubscriber;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : pullEtaDurationAndUpdateMarkerInfoWindow => onError => " + e.toString());
    }

    @Override
    public void onNext(Object o) {
        Long tick = (Long) o;
        Log.i(NewOngoingActivity.TAG, "FUNCTION : pullEtaDurationAndUpdateMarkerInfoWindow => onNext => " + tick);
        // Both markers must exist. Until they do, the tick is skipped and the next tick, 60
        // seconds later, tries again.
        if (parent.activity.driverMarker != null && parent.activity.pickUpMarker != null) {
            // The positions are read here on the main thread, because the ticks are observed
            // there, before the request moves to the io scheduler.
            LatLng fromLatLng = new LatLng(parent.activity.driverMarker.getPosition().latitude, parent.activity.driverMarker.getPosition().longitude);
            LatLng toLatLng = new LatLng(parent.activity.pickUpMarker.getPosition().latitude, parent.activity.pickUpMarker.getPosition().longitude);

            // subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
            // returns the result to where the activity's fields and markers are updated.
            parent.activity.etaSubscriptions.add(ServiceLocator.apiClient.getApiService()
                    .getEtaDuration(fromLatLng, toLatLng)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EtaDurationSubscriber(this)));
        } else
            Log.i(NewOngoingActivity.TAG, "FUNCTION : pullEtaDurationAndUpdateMarkerInfoWindow => onNext => lastDriverLocation OR pickup location is null");
    }
}
