/*
 * First step of setting a coupon. When it receives a Subscription, it sends setRideCoupon with the
 * captured token and id and the flag false. It then hands that Subscription to
 * NewOngoingActivity$17$1, which unsubscribes it after the answer.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.ServiceLocator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class NewOngoingActivity$17 extends Subscriber<Subscription> {
    final NewOngoingActivity activity;
    final String val$couponId;
    final String val$couponToken;

    NewOngoingActivity$17(NewOngoingActivity newOngoingActivity, String couponToken, String couponId) {
        this.activity = newOngoingActivity;
        this.val$couponToken = couponToken;
        this.val$couponId = couponId;
    }

    public void onNext(Subscription subscription) {
        // The request runs on the io scheduler and is observed on the main thread, because
        // NewOngoingActivity$17$1 updates views. NewOngoingActivity$18 makes the same call with
        // true.
        ServiceLocator.apiClient.getApi().setRideCoupon(this.val$couponToken, this.val$couponId, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NewOngoingActivity$17$1(this, subscription));
    }

    public void onCompleted() {
    }

    /**
     * An error reaching this subscriber is only logged; no coupon call is made.
     */
    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : confirmAddCouponAndUpdatePrice => showingDialog => ERROR => " + e.toString());
        e.printStackTrace();
    }
}
