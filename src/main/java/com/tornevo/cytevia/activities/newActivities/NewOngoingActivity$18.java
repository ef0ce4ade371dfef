/*
 * Counterpart of NewOngoingActivity$17 that passes true to setRideCoupon. When it receives a
 * Subscription, it sends the coupon call and lets NewOngoingActivity$18$1 unsubscribe that
 * Subscription once the answer is handled.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.ServiceLocator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class NewOngoingActivity$18 extends Subscriber<Subscription> {
    final NewOngoingActivity activity;
    final String val$couponId;
    final String val$couponToken;

    NewOngoingActivity$18(NewOngoingActivity newOngoingActivity, String couponToken, String couponId) {
        this.activity = newOngoingActivity;
        this.val$couponToken = couponToken;
        this.val$couponId = couponId;
    }

    public void onNext(Subscription subscription) {
        // Network work runs on the io scheduler and the result is observed on the main thread so
        // NewOngoingActivity$18$1 can touch views.
        ServiceLocator.apiClient.getApi().setRideCoupon(this.val$couponToken, this.val$couponId, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NewOngoingActivity$18$1(this, subscription));
    }

    public void onCompleted() {
    }

    /**
     * Errors here are only logged, and setRideCoupon is never called.
     */
    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : confirmCoupon => showingDialog => ERROR => " + e.toString());
        e.printStackTrace();
    }
}
