/*
 * Turns a per-driver mapping into an RxJava Func1. Each DriverInfo passed to call goes, with the
 * ActorLocation captured at creation, to _lambda$null$31 on the captured activity. That method's
 * return value becomes the mapped result.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.DriverInfo;

import rx.functions.Func1;

final class AvailableDriversActivity$$Lambda$38 implements Func1 {
    private final AvailableDriversActivity arg$1;
    private final ActorLocation arg$2;

    private AvailableDriversActivity$$Lambda$38(AvailableDriversActivity availableDriversActivity, ActorLocation actorLocation) {
        this.arg$1 = availableDriversActivity;
        this.arg$2 = actorLocation;
    }

    /**
     * Each call returns a new instance bound to the given activity and location.
     */
    public static Func1 lambdaFactory$(AvailableDriversActivity availableDriversActivity, ActorLocation actorLocation) {
        return new AvailableDriversActivity$$Lambda$38(availableDriversActivity, actorLocation);
    }

    @Override
    public Object call(Object obj) {
        return this.arg$1._lambda$null$31(this.arg$2, (DriverInfo) obj);
    }
}
