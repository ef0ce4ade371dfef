/*
 * Reports each Void item to the wrapped subscriber as true, and forwards errors after logging them
 * under OngoingService.TAG and printing the trace. onCompleted is empty, so the wrapped subscriber
 * learns of success only through that true item, never through completion.
 */
package com.tornevo.cytevia.services;

import android.util.Log;

import rx.Subscriber;

class WaitingTimeRequestSubscriber extends Subscriber<Void> {

    final OngoingService ongoingService;
    final Subscriber subscriber;

    WaitingTimeRequestSubscriber(OngoingService ongoingService,Subscriber subscriber){
        this.ongoingService = ongoingService;
        this.subscriber = subscriber;
    }

    @Override
    public void onError(Throwable throwable) {
        Log.i(OngoingService.TAG, "FUNCTION : requestForWaitingTime => onError => " + throwable.toString());
        throwable.printStackTrace();
        subscriber.onError(throwable);
    }

    @Override
    public void onNext(Void aVoid) {
        Log.i(OngoingService.TAG, "FUNCTION : requestForWaitingTime => onNext");
        subscriber.onNext(true);
    }

    @Override
    public void onCompleted() {

    }
}
