/*
 * Adapts the static _lambda$onCreate$11 into a Func1 over RideMatchingService.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.services.RideMatchingService;

import rx.functions.Func1;

final class AvailableDriversActivity$$Lambda$6 implements Func1 {
    /**
     * Captures nothing, so one shared instance is created when the class loads, and lambdaFactory$
     * returns it instead of allocating.
     */
    private static final AvailableDriversActivity$$Lambda$6 instance = new AvailableDriversActivity$$Lambda$6();

    private AvailableDriversActivity$$Lambda$6() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return AvailableDriversActivity._lambda$onCreate$11((RideMatchingService) obj);
    }
}
