/*
 * Receives a coupon fetched for the coupon book and opens the coupon book dialog with it. Success
 * sends the SERVER_AVAILABLE broadcast and ServerUnavailableException sends the SERVER_UNAVAILABLE
 * one, so receivers in the app can follow whether the server answers.
 */
package com.tornevo.cytevia.activities.newActivities;

import ui.widget.toast.ToastUtils;

import android.content.Intent;
import android.util.Log;

import com.tornevo.cytevia.exceptions.ServerUnavailableException;
import com.tornevo.cytevia.models.Coupon;

import rx.Subscriber;

class NewOngoingActivity$15 extends Subscriber<Coupon> {
    final NewOngoingActivity activity;

    NewOngoingActivity$15(NewOngoingActivity activity) {
        this.activity = activity;
    }

    public void onNext(Coupon coupon) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : loadCouponBook => showWaitingDialog => onNext");
        // Sent on every success, before the dialog opens; it pairs with the unavailable broadcast
        // in onError.
        this.activity.sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.SERVER_AVAILABLE_SERVICE"));
        this.activity.showCouponBookDialog(this.activity, coupon);
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : loadCouponBook => showWaitingDialog => ERROR => " + e.toString());
        // Only ServerUnavailableException gets a broadcast and a warning toast. Any other error is
        // logged and no dialog appears.
        if (e instanceof ServerUnavailableException) {
            Log.e(NewOngoingActivity.TAG, "FUNCTION : loadCouponBook => showWaitingDialog => ERROR => ServerUnavailableException");
            this.activity.sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.SERVER_UNAVAILABLE_SERVICE"));
            ToastUtils.makeWarningToast(this.activity, "خطا در ارتباط با ابنترنت").show();
        }
    }
}
