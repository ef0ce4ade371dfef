/*
 * Handles the result of a reserve ride request. Success hides the loading view, resets the ride
 * request button and shows the reserve success dialog. Failure hides the loading view and picks a
 * message from the error type and code.
 */
package com.tornevo.cytevia.activities;

import a.a.a.b_2;

import android.util.Log;

import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.CouponRestrictedException;

import rx.Subscriber;

final class ReserveRideSubscriber extends Subscriber<Object> {

    private final NewMainMapActivity activity;

    ReserveRideSubscriber(NewMainMapActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

        Log.i(NewMainMapActivity.TAG3, "FUNCTION : createReserveRideRequest => onError => " + e.toString());
        e.printStackTrace();
        // Hidden before any branch, so the loading view is cleared whichever message follows.
        activity.hideLoading();
        if (e instanceof ApiException) {
            ApiException error = (ApiException) e;
            // Only a CouponRestrictedException gets code-specific text. Other ApiExceptions,
            // non-API errors and unknown codes all get the same generic message.
            if (error instanceof CouponRestrictedException) {
                CouponRestrictedException emax = (CouponRestrictedException) error;
                // 627 and 795: a reserve request already exists; 794: show the server's message
                if (emax.code == 627 ||
                        emax.code == 795) {
                    b_2.c(activity, "در حال حاضر فقط یک درخواست رزرو می توانید داشته باشید").show();
                } else if (emax.code == 794) {
                    b_2.c(activity, emax.errorMessage).show();
                } else {
                    b_2.c(activity, "خطا در ثبت رزرو").show();
                }
            } else {
                b_2.c(activity, "خطا در ثبت رزرو").show();
            }
        } else {
            b_2.c(activity, "خطا در ثبت رزرو").show();
        }
    }

    @Override
    public final void onNext(Object object) {

        Log.i(NewMainMapActivity.TAG3, "FUNCTION : createReserveRideRequest => onNext");
        activity.hideLoading();
        activity.resetRideRequestButton();
        activity.showReserveSuccessDlg();
    }
}
