/*
 * Maps a Subscription to whatever the activity's _lambda$onClick$4 returns, keeping only the
 * activity reference; a non-Subscription input fails the cast with ClassCastException before the
 * activity is called.
 */
package com.teldania.nekso.activities;

import rx.Subscription;
import rx.functions.Func1;

final class MainMapActivity$$Lambda$4 implements Func1 {
    private final MainMapActivity activity;
    
    private MainMapActivity$$Lambda$4(final MainMapActivity activity) {
        this.activity = activity;
    }
    
    public static Func1 lambdaFactory$(final MainMapActivity activity) {
        return new MainMapActivity$$Lambda$4(activity);
    }
    
    @Override
    public Object call(final Object o) {
        return this.activity._lambda$onClick$4((Subscription)o);
    }
}
