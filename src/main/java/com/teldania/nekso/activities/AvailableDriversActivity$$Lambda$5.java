/*
 * Runs _lambda$postRequest$10 as an Action1 over Boolean values, supplying the DefaultActivity and
 * UserProfile fixed at creation.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.UserProfile;

import rx.functions.Action1;

final class AvailableDriversActivity$$Lambda$5 implements Action1 {
    private final DefaultActivity arg$1;
    private final UserProfile arg$2;

    private AvailableDriversActivity$$Lambda$5(DefaultActivity defaultActivity, UserProfile userProfile) {
        this.arg$1 = defaultActivity;
        this.arg$2 = userProfile;
    }

    public static Action1 lambdaFactory$(DefaultActivity defaultActivity, UserProfile userProfile) {
        return new AvailableDriversActivity$$Lambda$5(defaultActivity, userProfile);
    }

    @Override
    public void call(Object obj) {
        // Each emitted Boolean is delivered with the same profile captured when the action was
        // built, even if several values arrive.
        AvailableDriversActivity._lambda$postRequest$10(this.arg$1, this.arg$2, (Boolean) obj);
    }
}
