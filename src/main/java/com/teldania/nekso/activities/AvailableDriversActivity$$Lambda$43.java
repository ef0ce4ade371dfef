/*
 * Packages a Subscription with the static _lambda$null$13 as an Action0 that takes no arguments.
 * The call therefore runs only when the holder of this action invokes it.
 */
package com.teldania.nekso.activities;

import rx.Subscription;
import rx.functions.Action0;

final class AvailableDriversActivity$$Lambda$43 implements Action0 {
    private final Subscription arg$1;

    private AvailableDriversActivity$$Lambda$43(Subscription subscription) {
        this.arg$1 = subscription;
    }

    /**
     * Each call returns a fresh instance bound to the given Subscription.
     */
    public static Action0 lambdaFactory$(Subscription subscription) {
        return new AvailableDriversActivity$$Lambda$43(subscription);
    }

    @Override
    public void call() {
        AvailableDriversActivity._lambda$null$13(this.arg$1);
    }
}
