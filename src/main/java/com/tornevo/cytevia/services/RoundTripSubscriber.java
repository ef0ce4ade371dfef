/*
 * Forwards each RoundTrip and any error to the wrapped subscriber, logging both under
 * OngoingService.TAG and printing the error's stack trace. onCompleted does nothing, so the
 * wrapped subscriber is never told the source has finished and only sees items or an error.
 */
package com.tornevo.cytevia.services;

import android.util.Log;

import com.tornevo.cytevia.models.ongoing_manager.RoundTrip;

import rx.Subscriber;

class RoundTripSubscriber extends Subscriber<RoundTrip> {

    final OngoingService ongoingService;
    final Subscriber subscriber;

    RoundTripSubscriber(OngoingService ongoingService,Subscriber subscriber){
        this.ongoingService = ongoingService;
        this.subscriber = subscriber;
    }

    @Override
    public void onError(Throwable throwable) {
        Log.e(OngoingService.TAG, "FUNCTION : getRoundTrip => onError => " + throwable.toString());
        throwable.printStackTrace();
        subscriber.onError(throwable);
    }

    @Override
    public void onNext(RoundTrip waiting) {
        Log.i(OngoingService.TAG, "FUNCTION : getRoundTrip => onNext");
        subscriber.onNext(waiting);
    }

    @Override
    public void onCompleted() {

    }
}
