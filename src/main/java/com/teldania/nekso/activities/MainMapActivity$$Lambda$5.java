/*
 * Gives each emitted Subscription to the activity's _lambda$onClick$5 for its side effects and
 * returns nothing; its only state is the activity reference taken when lambdaFactory$ builds it.
 */
package com.teldania.nekso.activities;

import rx.Subscription;
import rx.functions.Action1;

final class MainMapActivity$$Lambda$5 implements Action1 {
    private final MainMapActivity activity;
    
    private MainMapActivity$$Lambda$5(final MainMapActivity activity) {
        this.activity = activity;
    }
    
    public static Action1 lambdaFactory$(final MainMapActivity activity) {
        return new MainMapActivity$$Lambda$5(activity);
    }
    
    @Override
    public void call(final Object o) {
        this.activity._lambda$onClick$5((Subscription)o);
    }
}
