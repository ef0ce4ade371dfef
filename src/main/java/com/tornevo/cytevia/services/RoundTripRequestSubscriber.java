/*
 * Adapts a Void result to a raw downstream subscriber: each item is reported as true, and errors
 * are logged under OngoingService.TAG, printed and passed on. Completion is not forwarded, so the
 * downstream subscriber never completes through this adapter.
 */
package com.tornevo.cytevia.services;

import android.util.Log;

import rx.Subscriber;

class RoundTripRequestSubscriber extends Subscriber<Void>{

    final OngoingService ongoingService;
    final Subscriber subscriber;

    RoundTripRequestSubscriber(OngoingService ongoingService,Subscriber subscriber){
        this.ongoingService = ongoingService;
        this.subscriber = subscriber;
    }
    @Override
    public void onError(Throwable throwable) {
        Log.i(OngoingService.TAG, "FUNCTION : requestForRoundTrip => onError => " + throwable.toString());
        throwable.printStackTrace();
        subscriber.onError(throwable);
    }

    @Override
    public void onNext(Void aVoid) {
        Log.i(OngoingService.TAG, "FUNCTION : requestForRoundTrip => onNext");
        subscriber.onNext(true);
    }

    @Override
    public void onCompleted() {

    }

}
