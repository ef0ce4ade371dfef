/*
 * Passes each emitted Boolean to the activity's _lambda$setupInputMode$41 and returns nothing; a
 * null passes through the cast unchanged, while a non-Boolean input throws ClassCastException.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class MainMapActivity$$Lambda$40 implements Action1 {
    private final MainMapActivity activity;
    
    private MainMapActivity$$Lambda$40(final MainMapActivity activity) {
        this.activity = activity;
    }
    
    public static Action1 lambdaFactory$(final MainMapActivity activity) {
        return new MainMapActivity$$Lambda$40(activity);
    }
    
    @Override
    public void call(final Object o) {
        this.activity._lambda$setupInputMode$41((Boolean)o);
    }
}
