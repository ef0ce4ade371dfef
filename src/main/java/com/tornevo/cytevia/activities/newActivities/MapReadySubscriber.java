/*
 * Once the map is ready, sets a MarkerInfoWindowAdapter built from the activity and starts the
 * one-minute ETA polling loop that drives EtaIntervalSubscriber.
 */
package com.tornevo.cytevia.activities.newActivities;

import com.google.android.gms.maps.GoogleMap;
import com.tornevo.cytevia.views.adapters.MarkerInfoWindowAdapter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class MapReadySubscriber extends Subscriber {
    final NewOngoingActivity activity;

    MapReadySubscriber(NewOngoingActivity newOngoingActivity){
        this.activity = newOngoingActivity;
    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        GoogleMap googleMap = (GoogleMap) o;

        googleMap.a(new MarkerInfoWindowAdapter(activity));

        // interval(0, 60, SECONDS) fires at once and then every minute, so ticks 0, 1 and 2 arrive
        // at 0 s, 60 s and 120 s. The subscription is kept in etaSubscriptions together with the
        // individual ETA requests.
        activity.etaSubscriptions.add(Observable
                .interval(0, 60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EtaIntervalSubscriber(this)));

    }
}
