/*
 * Second step of adding a coupon. When the source emits a Subscription, this sends the coupon
 * token and code to setRideCoupon with the flag false. The call runs on the io scheduler and its
 * result is delivered on the Android main thread to an AddCouponResultSubscriber, which also
 * receives the emitted Subscription so it can unsubscribe it.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.ServiceLocator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class AddCouponSubscriber extends Subscriber<Subscription> {
    final NewPaymentActivity activity;
    final String couponCode;
    final String couponToken;

    AddCouponSubscriber(final NewPaymentActivity newPaymentActivity, String couponToken, String couponCode) {
        this.activity = newPaymentActivity;
        this.couponToken = couponToken;
        this.couponCode = couponCode;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(final Throwable e) {
        // Errors from the source are only logged, and no request is sent.
        Log.e(NewPaymentActivity.TAG10, "FUNCTION : confirmAddCouponAndUpdatePrice => showingDialog => ERROR => " + e.toString());
        e.printStackTrace();
    }

    @Override
    public final void onNext(Subscription subscription) {
        ServiceLocator.ApiClient.getApi().setRideCoupon(this.couponToken, this.couponCode, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AddCouponResultSubscriber(this, subscription));
    }
}
