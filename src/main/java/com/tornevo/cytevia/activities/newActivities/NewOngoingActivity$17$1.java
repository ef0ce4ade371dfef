/*
 * Applies the server's answer to setting a coupon on the current ride. On success it stores the
 * new price info, reprints the price, and keeps the coupon only when the discount is at least 1.
 * It then saves the ride to shared preferences and refreshes the screen. On failure it clears the
 * coupon text and shows a toast for the known coupon errors. Both paths unsubscribe the
 * Subscription passed on by NewOngoingActivity$17.
 */
package com.tornevo.cytevia.activities.newActivities;

import ui.widget.toast.ToastUtils;

import android.util.Log;
import android.view.View;

import com.tornevo.cytevia.exceptions.CouponRestrictedException;
import com.tornevo.cytevia.exceptions.ExpectationFailedException;
import com.tornevo.cytevia.exceptions.InvalidCouponException;
import com.tornevo.cytevia.models.PaymentInfo;
import com.tornevo.cytevia.models.PriceInfo;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper.Property;

import java.util.Arrays;

import rx.Subscriber;
import rx.Subscription;

class NewOngoingActivity$17$1 extends Subscriber<PriceInfo> {
    final NewOngoingActivity$17 outer;
    /**
     * The Subscription that NewOngoingActivity$17.onNext received, ended here once the coupon
     * request settles either way.
     */
    final Subscription val$subscription;

    NewOngoingActivity$17$1(NewOngoingActivity$17 newOngoingActivity$17, Subscription subscription) {
        this.outer = newOngoingActivity$17;
        this.val$subscription = subscription;
    }

    public void onNext(PriceInfo priceInfo) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : confirmAddCouponAndUpdatePrice => setRideCouponAPI => onNext ");
        PaymentInfo paymentInfo = this.outer.activity.rideInfo.getPaymentInfo();
        this.outer.activity.rideInfo.setPriceInfo(priceInfo);
        // getPriceToShow is cast to int, which truncates, then parsed back into an Integer for
        // %,d, which adds the locale's grouping separators. For example, 125000.7 shows as
        // 125,000.
        this.outer.activity.ridePriceTv.setText(String.format("%,d", new Object[]{Integer.valueOf(Integer.parseInt(new StringBuilder().append("").append((int) this.outer.activity.rideInfo.getPriceInfo().getPriceToShow()).toString()))}));
        this.outer.activity.applyIranSansFont(Arrays.asList(new View[]{this.outer.activity.ridePriceTv}));
        // A discount below 1, such as 0 or 0.5, is treated as no coupon: the delete button is
        // hidden (8 is View.GONE), the text is cleared, and the token is never written into
        // paymentInfo.
        if (priceInfo.getCouponDiscount() < 1.0d) {
            this.outer.activity.deleteCouponIb.setVisibility(8);
            this.outer.activity.couponTv.setText("");
        } else {
            // val$couponToken comes from the outer subscriber, which captured it when the coupon
            // request was built.
            paymentInfo.setCouponToken(this.outer.val$couponToken);
            this.outer.activity.rideInfo.setPaymentInfo(paymentInfo);
            // 0 is View.VISIBLE, so the delete button shows only while a coupon is kept.
            this.outer.activity.deleteCouponIb.setVisibility(0);
            SharedPreferencesHelper.put(this.outer.activity, Property.CURRENT_COUPON, this.outer.val$couponToken);
        }
        // The whole rideInfo is saved after both branches, so the stored ride carries the new
        // price even when the coupon was dropped.
        SharedPreferencesHelper.put(this.outer.activity, Property.RIDE, this.outer.activity.rideInfo);
        if (this.outer.activity.ongoingRequestService != null) {
            // Copies the service's last driver location before refreshOngoingUi runs. When
            // ongoingRequestService is null, the old lastDriverLocation stays.
            this.outer.activity.lastDriverLocation = this.outer.activity.ongoingRequestService.lastDriverLocationObj;
        }
        this.outer.activity.refreshOngoingUi();
        this.outer.activity.pullRideInfoAndUpdateUi();
        this.val$subscription.unsubscribe();
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : confirmAddCouponAndUpdatePrice => setRideCouponAPI => ERROR " + e.toString());
        e.printStackTrace();
        this.outer.activity.couponTv.setText("");
        // A CouponRestrictedException with a code other than 917, an ExpectationFailedException
        // other than 694, and any other error type clear the text with no toast.
        if (e instanceof InvalidCouponException) {
            ToastUtils.makeErrorToast(this.outer.activity, "کد تخفیف وارد شده نامعتبر است", 0).show();
        } else if (e instanceof CouponRestrictedException) {
            if (((CouponRestrictedException) e).code == 917) {
                ToastUtils.makeErrorToast(this.outer.activity, "در سفر سازمانی نمیتوانید از کد تخفیف استفاده کنید", 0).show();
            }
        } else if ((e instanceof ExpectationFailedException) && ((ExpectationFailedException) e).code == 694) {
            ToastUtils.makeErrorToast(this.outer.activity, "برای استفاده از کد تخفیف، اپلیکیشن رهپو را بروز رسانی کنید.", 1).show();
        }
        this.val$subscription.unsubscribe();
    }
}
