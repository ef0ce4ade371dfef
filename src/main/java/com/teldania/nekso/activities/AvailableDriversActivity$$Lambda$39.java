/*
 * Exposes _lambda$null$21 on the captured activity as a Func1 over errors. Whatever that method
 * returns for the Throwable is the function's result.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;

final class AvailableDriversActivity$$Lambda$39 implements Func1 {
    private final AvailableDriversActivity arg$1;

    private AvailableDriversActivity$$Lambda$39(AvailableDriversActivity availableDriversActivity) {
        this.arg$1 = availableDriversActivity;
    }

    public static Func1 lambdaFactory$(AvailableDriversActivity availableDriversActivity) {
        return new AvailableDriversActivity$$Lambda$39(availableDriversActivity);
    }

    @Override
    public Object call(Object obj) {
        // Only Throwable values may reach this call; any other type fails the cast with
        // ClassCastException.
        return this.arg$1._lambda$null$21((Throwable) obj);
    }
}
