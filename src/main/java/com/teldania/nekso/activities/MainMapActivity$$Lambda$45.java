/*
 * Hands each Throwable, together with the Subscription captured at creation, to the static
 * MainMapActivity._lambda$null$3, and returns that method's value as the Func1 result; nothing
 * else is kept.
 */
package com.teldania.nekso.activities;

import rx.Subscription;
import rx.functions.Func1;

final class MainMapActivity$$Lambda$45 implements Func1 {
    private final Subscription arg$1;

    private MainMapActivity$$Lambda$45(Subscription subscription) {
        this.arg$1 = subscription;
    }

    public static Func1 lambdaFactory$(Subscription subscription) {
        return new MainMapActivity$$Lambda$45(subscription);
    }

    @Override
    public Object call(Object obj) {
        return MainMapActivity._lambda$null$3(this.arg$1, (Throwable) obj);
    }
}
