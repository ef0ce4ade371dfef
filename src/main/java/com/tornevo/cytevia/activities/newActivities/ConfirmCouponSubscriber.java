/*
 * Second step of the confirm path. For each Subscription the source emits, this sends the coupon
 * token and code to setRideCoupon with the flag true, subscribing on the io scheduler and
 * observing on the Android main thread. The result goes to a ConfirmCouponResultSubscriber, which
 * also receives the emitted Subscription and unsubscribes it when the call ends.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.ServiceLocator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class ConfirmCouponSubscriber extends Subscriber<Subscription> {
    final NewPaymentActivity activity;
    final String couponCode;
    final String couponToken;

    ConfirmCouponSubscriber(final NewPaymentActivity newPaymentActivity, String couponToken, String couponCode) {
        this.activity = newPaymentActivity;
        this.couponToken = couponToken;
        this.couponCode = couponCode;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(final Throwable e) {
        // Errors from the source are only logged, so no request is made.
        Log.e(NewPaymentActivity.TAG10, "FUNCTION : confirmCoupon => showingDialog => ERROR => " + e.toString());
        e.printStackTrace();
    }

    @Override
    public final void onNext(Subscription subscription) {
        ServiceLocator.ApiClient.getApi().setRideCoupon(this.couponToken, this.couponCode, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ConfirmCouponResultSubscriber(this, subscription));
    }
}
