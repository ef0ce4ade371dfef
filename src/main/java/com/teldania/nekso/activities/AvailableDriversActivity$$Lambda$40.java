/*
 * Runs as an Action1 over Config values. Each Config is passed, with the Subscription captured at
 * creation, to _lambda$null$22 on the captured activity.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Config;

import rx.Subscription;
import rx.functions.Action1;

final class AvailableDriversActivity$$Lambda$40 implements Action1 {
    private final AvailableDriversActivity arg$1;
    /**
     * Fixed at construction, so every call passes this same Subscription, however many Config
     * values arrive.
     */
    private final Subscription arg$2;

    private AvailableDriversActivity$$Lambda$40(AvailableDriversActivity availableDriversActivity, Subscription subscription) {
        this.arg$1 = availableDriversActivity;
        this.arg$2 = subscription;
    }

    public static Action1 lambdaFactory$(AvailableDriversActivity availableDriversActivity, Subscription subscription) {
        return new AvailableDriversActivity$$Lambda$40(availableDriversActivity, subscription);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$null$22(this.arg$2, (Config) obj);
    }
}
