/*
 * Applies the answer to the setRideCoupon call sent by NewOngoingActivity$18 with the flag true.
 * It stores the returned price info and reprints the price. When the discount is below 1, it
 * empties the coupon token in paymentInfo, in the CURRENT_COUPON preference and in couponTv. The
 * ride is then saved and pulled again. The Subscription from NewOngoingActivity$18 is unsubscribed
 * on success and on failure.
 */
package com.tornevo.cytevia.activities.newActivities;

import ui.widget.toast.ToastUtils;

import android.util.Log;
import android.view.View;

import com.tornevo.cytevia.models.PaymentInfo;
import com.tornevo.cytevia.models.PriceInfo;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper.Property;

import java.util.Arrays;

import rx.Subscriber;
import rx.Subscription;

class NewOngoingActivity$18$1 extends Subscriber<PriceInfo> {
    final NewOngoingActivity$18 outer;
    final Subscription val$subscription;

    NewOngoingActivity$18$1(NewOngoingActivity$18 newOngoingActivity$18, Subscription subscription) {
        this.outer = newOngoingActivity$18;
        this.val$subscription = subscription;
    }

    public void onNext(PriceInfo priceInfo) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : confirmCoupon => setRideCouponAPI => onNext ");
        PaymentInfo paymentInfo = this.outer.activity.rideInfo.getPaymentInfo();
        this.outer.activity.rideInfo.setPriceInfo(priceInfo);
        // Formatted the same way as in NewOngoingActivity$17$1: the price is truncated to int and
        // grouped, so 98000.9 shows as 98,000.
        this.outer.activity.ridePriceTv.setText(String.format("%,d", new Object[]{Integer.valueOf(Integer.parseInt(new StringBuilder().append("").append((int) this.outer.activity.rideInfo.getPriceInfo().getPriceToShow()).toString()))}));
        this.outer.activity.applyIranSansFont(Arrays.asList(new View[]{this.outer.activity.ridePriceTv}));
        // A discount below 1 empties every stored copy of the token, so rideInfo, preferences and
        // the view agree.
        if (priceInfo.getCouponDiscount() < 1.0d) {
            paymentInfo.setCouponToken("");
            this.outer.activity.rideInfo.setPaymentInfo(paymentInfo);
            SharedPreferencesHelper.put(this.outer.activity, Property.CURRENT_COUPON, "");
            this.outer.activity.couponTv.setText("");
            this.outer.activity.deleteCouponIb.setVisibility(8);
            this.outer.activity.couponTv.setText("");
        } else {
            this.outer.activity.deleteCouponIb.setVisibility(8);
        }
        // Saved after the branch so the stored ride holds the new price info either way.
        SharedPreferencesHelper.put(this.outer.activity, Property.RIDE, this.outer.activity.rideInfo);
        this.outer.activity.pullRideInfoAndUpdateUi();
        this.val$subscription.unsubscribe();
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : confirmCoupon => setRideCouponAPI => ERROR " + e.toString());
        e.printStackTrace();
        // Failure leaves rideInfo, the preference and the views unchanged and only shows a toast.
        ToastUtils.makeToast(this.outer.activity, "خطا در حذف کد تخفیف، دوباره تلاش کنید", 0).show();
        this.val$subscription.unsubscribe();
    }
}
