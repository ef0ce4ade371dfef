/*
 * Relays each Waiting value to the wrapped subscriber after logging it, and forwards any error
 * after logging it under OngoingService.TAG and printing its stack trace. Because onCompleted does
 * nothing, the wrapped subscriber gets no completion signal from this class at all.
 */
package com.tornevo.cytevia.services;

import android.util.Log;

import com.tornevo.cytevia.models.ongoing_manager.Waiting;

import rx.Subscriber;

class WaitingSubscriber extends Subscriber<Waiting> {

    final OngoingService ongoingService;
    final Subscriber subscriber;

    WaitingSubscriber(OngoingService ongoingService,Subscriber subscriber){
        this.ongoingService = ongoingService;
        this.subscriber = subscriber;
    }

    @Override
    public void onError(Throwable throwable) {
        Log.e(OngoingService.TAG, "FUNCTION : getWaitingTime => onError => " + throwable.toString());
        throwable.printStackTrace();
        subscriber.onError(throwable);
    }

    @Override
    public void onNext(Waiting waiting) {
        Log.i(OngoingService.TAG, "FUNCTION : getWaitingTime => onNext");
        subscriber.onNext(waiting);
    }

    @Override
    public void onCompleted() {

    }
}
