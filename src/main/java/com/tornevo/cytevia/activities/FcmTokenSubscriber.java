/*
 * Records the outcome of an FCM token update in UserSession. A success clears the
 * token-update-required flag, while any error logs the failure and sets the flag to true, so the
 * session still shows that an update is pending.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.session.UserSession;

import rx.Subscriber;

final class FcmTokenSubscriber extends Subscriber<Object> {

    private final NewMainMapActivity activity;

    FcmTokenSubscriber(NewMainMapActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

        Log.e(NewMainMapActivity.TAG3, "FUNCTION : updateFcmToken => ERROR => " + e.toString());
        e.printStackTrace();
        UserSession.setFcmTokenUpdateRequired(activity, true);
    }

    @Override
    public final void onNext(Object object) {

        Log.i(NewMainMapActivity.TAG3, "FUNCTION : updateFcmToken => Succeed ");
        UserSession.setFcmTokenUpdateRequired(activity, false);
    }
}
