/*
 * A click listener that forwards each click, with the captured DefaultActivity and Subscriber, to
 * the static _lambda$null$1.
 */
package com.teldania.nekso.activities;

import android.view.View;

import rx.Subscriber;

final class AvailableDriversActivity$$Lambda$49 implements View.OnClickListener {
    private final DefaultActivity arg$1;
    /**
     * One subscriber per listener instance; a new listener from lambdaFactory$ is needed to target
     * a different subscriber.
     */
    private final Subscriber arg$2;

    private AvailableDriversActivity$$Lambda$49(DefaultActivity defaultActivity, Subscriber subscriber) {
        this.arg$1 = defaultActivity;
        this.arg$2 = subscriber;
    }

    public static View.OnClickListener lambdaFactory$(DefaultActivity defaultActivity, Subscriber subscriber) {
        return new AvailableDriversActivity$$Lambda$49(defaultActivity, subscriber);
    }

    @Override
    public void onClick(View view) {
        AvailableDriversActivity._lambda$null$1(this.arg$1, this.arg$2, view);
    }
}
