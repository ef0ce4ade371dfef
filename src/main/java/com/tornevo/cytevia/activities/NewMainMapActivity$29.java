/*
 * Subscriber that, on each onNext, subscribes NewMainMapActivity$29$1 to the activity's
 * observeGpsStatus() stream. Errors are only logged.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import rx.Subscriber;
import rx.schedulers.Schedulers;

class NewMainMapActivity$29 extends Subscriber<Object> {
    final NewMainMapActivity activity;

    NewMainMapActivity$29(NewMainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => onMapReady => ERROR => " + e.toString());
        e.printStackTrace();
    }

    @Override
    public void onNext(Object object) {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs => onMapReady => onNext");
        // subscribeOn(Schedulers.io()) moves the GPS-status callbacks off the main thread. The
        // handle is stored in gpsStatusSubscription and replaced on every onNext.
        this.activity.gpsStatusSubscription = this.activity.observeGpsStatus().subscribeOn(Schedulers.io()).subscribe(new NewMainMapActivity$29$1(this));
    }
}
