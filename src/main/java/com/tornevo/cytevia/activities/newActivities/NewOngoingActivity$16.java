/*
 * Applies a chosen coupon's details by putting its token into couponTv and dismissing the coupon
 * list dialog.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.models.CouponDetail;

import rx.Subscriber;

class NewOngoingActivity$16 extends Subscriber<CouponDetail> {
    final NewOngoingActivity activity;

    NewOngoingActivity$16(NewOngoingActivity activity) {
        this.activity = activity;
    }

    public void onNext(CouponDetail couponDetail) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : showCouponListDialog => onNext ");
        this.activity.couponTv.setText(couponDetail.getToken());
        this.activity.dismissCouponListDialog(this.activity);
    }

    public void onCompleted() {
    }

    /**
     * Errors are only logged, so the list dialog stays open and couponTv keeps its earlier text.
     */
    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : showCouponListDialog => ERROR => " + e.toString());
        e.printStackTrace();
    }
}
