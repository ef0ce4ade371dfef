/*
 * Passes each Boolean to _lambda$onBackPressed$16 on the captured activity, so an Rx stream can
 * trigger that handler.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class AvailableDriversActivity$$Lambda$9 implements Action1 {
    private final AvailableDriversActivity arg$1;

    private AvailableDriversActivity$$Lambda$9(AvailableDriversActivity availableDriversActivity) {
        this.arg$1 = availableDriversActivity;
    }

    public static Action1 lambdaFactory$(AvailableDriversActivity availableDriversActivity) {
        return new AvailableDriversActivity$$Lambda$9(availableDriversActivity);
    }

    @Override
    public void call(Object obj) {
        // Items must be Boolean; any other type fails the cast with ClassCastException.
        this.arg$1._lambda$onBackPressed$16((Boolean) obj);
    }
}
