/*
 * Delivers each ActorLocation to _lambda$onCreate$12 on the captured activity as an RxJava
 * Action1.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.ActorLocation;

import rx.functions.Action1;

final class AvailableDriversActivity$$Lambda$7 implements Action1 {
    private final AvailableDriversActivity arg$1;

    private AvailableDriversActivity$$Lambda$7(AvailableDriversActivity availableDriversActivity) {
        this.arg$1 = availableDriversActivity;
    }

    /**
     * Allocates a new wrapper per call; the wrapper keeps the given activity reachable for as long
     * as the wrapper itself is referenced.
     */
    public static Action1 lambdaFactory$(AvailableDriversActivity availableDriversActivity) {
        return new AvailableDriversActivity$$Lambda$7(availableDriversActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$onCreate$12((ActorLocation) obj);
    }
}
