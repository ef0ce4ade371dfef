/*
 * Acts as the OnSubscribe source of an Observable. Each subscribing Subscriber is passed, with the
 * captured AlertDialog and DefaultActivity, to the static _lambda$null$2.
 */
package com.teldania.nekso.activities;

import android.support.v7.app.AlertDialog;

import rx.Observable;
import rx.Subscriber;

final class AvailableDriversActivity$$Lambda$47 implements Observable.OnSubscribe {
    private final AlertDialog arg$1;
    private final DefaultActivity arg$2;

    private AvailableDriversActivity$$Lambda$47(AlertDialog alertDialog, DefaultActivity defaultActivity) {
        this.arg$1 = alertDialog;
        this.arg$2 = defaultActivity;
    }

    public static Observable.OnSubscribe lambdaFactory$(AlertDialog alertDialog, DefaultActivity defaultActivity) {
        return new AvailableDriversActivity$$Lambda$47(alertDialog, defaultActivity);
    }

    @Override
    public void call(Object obj) {
        // Runs again for every new subscriber, each time with the same dialog and activity
        // captured at creation.
        AvailableDriversActivity._lambda$null$2(this.arg$1, this.arg$2, (Subscriber) obj);
    }
}
