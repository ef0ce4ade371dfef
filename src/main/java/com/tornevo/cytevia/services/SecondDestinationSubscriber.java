/*
 * Passes each SecondDestination straight to the wrapped subscriber after logging it, and forwards
 * errors after logging them and printing the stack trace. The wrapped subscriber is a raw type, so
 * no type check applies to what it receives. onCompleted is empty, so it is never completed from
 * here.
 */
package com.tornevo.cytevia.services;

import android.util.Log;

import com.tornevo.cytevia.models.ongoing_manager.SecondDestination;

import rx.Subscriber;

class SecondDestinationSubscriber extends Subscriber<SecondDestination> {

    final OngoingService ongoingService;
    final Subscriber subscriber;

    SecondDestinationSubscriber(OngoingService ongoingService,Subscriber subscriber){
        this.ongoingService = ongoingService;
        this.subscriber = subscriber;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        Log.e(OngoingService.TAG, "FUNCTION : getSecondDestination => onError => " + throwable.toString());
        throwable.printStackTrace();
        subscriber.onError(throwable);
    }

    @Override
    public void onNext(SecondDestination secondDestination) {
        Log.i(OngoingService.TAG, "FUNCTION : getSecondDestination => onNext");
        subscriber.onNext(secondDestination);
    }
}
