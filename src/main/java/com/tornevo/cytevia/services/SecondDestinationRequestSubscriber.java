/*
 * Turns each Void item into true for the wrapped subscriber and logs it under OngoingService.TAG;
 * errors are logged, printed and forwarded unchanged. Completion is swallowed, so the wrapped
 * subscriber only ever sees the true item or an error.
 */
package com.tornevo.cytevia.services;

import android.util.Log;

import rx.Subscriber;

class SecondDestinationRequestSubscriber extends Subscriber<Void>{
    final OngoingService ongoingService;
    final Subscriber subscriber;

    SecondDestinationRequestSubscriber(OngoingService ongoingService,Subscriber subscriber){
        this.ongoingService = ongoingService;
        this.subscriber = subscriber;
    }


    @Override
    public void onError(Throwable throwable) {
        Log.i(OngoingService.TAG, "FUNCTION : requestForSecondDestinationTrip => onError => " + throwable.toString());
        throwable.printStackTrace();
        subscriber.onError(throwable);
    }

    @Override
    public void onNext(Void aVoid) {
        Log.i(OngoingService.TAG, "FUNCTION : requestForSecondDestinationTrip => onNext");
        subscriber.onNext(true);
    }

    @Override
    public void onCompleted() {

    }
}
