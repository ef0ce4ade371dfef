/*
 * Handles the server's answer to the coupon request sent by AddCouponSubscriber, on the main
 * thread. On success it stores the returned price on the activity's ride and shows and animates
 * it. Depending on the discount it either applies the coupon token or clears the coupon field,
 * then saves the ride and refreshes the payment and ride views. On failure it clears the coupon
 * field and picks a toast by exception type. onNext and onError both end by unsubscribing the
 * Subscription this subscriber was built with.
 */
package com.tornevo.cytevia.activities.newActivities;

import ui.toast.util.ToastUtils;

import android.util.Log;
import android.view.View;

import com.tornevo.cytevia.exceptions.ExpectationFailedException;
import com.tornevo.cytevia.exceptions.CouponRestrictedException;
import com.tornevo.cytevia.exceptions.InvalidCouponException;
import com.tornevo.cytevia.models.PaymentInfo;
import com.tornevo.cytevia.models.PriceInfo;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import java.util.Arrays;

import rx.Subscriber;
import rx.Subscription;

final class AddCouponResultSubscriber extends Subscriber<PriceInfo> {
    /**
     * Gives access to the activity and to the coupon token sent in the request.
     */
    final AddCouponSubscriber parent;
    /**
     * Comes from the parent's onNext and is unsubscribed here once a result or an error arrives.
     */
    final Subscription subscription;

    AddCouponResultSubscriber(final AddCouponSubscriber addCouponSubscriber, Subscription subscription) {
        this.parent = addCouponSubscriber;
        this.subscription = subscription;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(final Throwable e) {
        Log.e(NewPaymentActivity.TAG10, "FUNCTION : confirmAddCouponAndUpdatePrice => setRideCouponAPI => ERROR " + e.toString());
        e.printStackTrace();
        this.parent.activity.couponTv.setText("");
        // Exception types are checked in order. An error that matches none of them, or a matching
        // type with another code, leaves only the cleared field and the log entry.
        if ((e instanceof InvalidCouponException)) {
            ToastUtils.makeToast(this.parent.activity, "\u06a9\u062f \u062a\u062e\u0641\u06cc\u0641 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a", 0).show();
        } else if ((e instanceof CouponRestrictedException)) {
            // Only code 917 produces a toast; any other restriction code shows nothing.
            if (((CouponRestrictedException) e).code == 917)
                ToastUtils.makeToast(this.parent.activity, "\u062f\u0631 \u0633\u0641\u0631 \u0633\u0627\u0632\u0645\u0627\u0646\u06cc \u0646\u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0632 \u06a9\u062f \u062a\u062e\u0641\u06cc\u0641 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u06cc\u062f", 0).show();
        } else if (((e instanceof ExpectationFailedException)) && (((ExpectationFailedException) e).code == 694))
            ToastUtils.makeToast(this.parent.activity, "\u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u06a9\u062f \u062a\u062e\u0641\u06cc\u0641\u060c \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0633\u0641\u0631\u0646\u0648 \u0631\u0627 \u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u06a9\u0646\u06cc\u062f.", 1).show();
        this.subscription.unsubscribe();
    }

    @Override
    public final void onNext(PriceInfo priceInfo) {
        Log.i(NewPaymentActivity.TAG10, "FUNCTION : confirmAddCouponAndUpdatePrice => setRideCouponAPI => onNext ");
        // Read before setPriceInfo so the existing payment info can be updated in place and
        // written back below.
        PaymentInfo paymentInfo = this.parent.activity.rideInfo.getPaymentInfo();
        this.parent.activity.rideInfo.setPriceInfo(priceInfo);
        // The shown price is truncated to an int and grouped for the default locale; for example,
        // 12500.9 becomes 12500 and is shown as 12,500.
        this.parent.activity.ridePriceTv.setText(String.format("%,d", new Object[]{Integer.valueOf(Integer.parseInt((int) this.parent.activity.rideInfo.getPriceInfo().getPriceToShow() + ""))}));
        NewPaymentActivity.animateViews(Arrays.asList(new View[]{this.parent.activity.ridePriceTv}));
        // A discount below 1.0, such as 0, counts as no discount: the delete button is hidden and
        // the coupon text is cleared without storing the token.
        if (priceInfo.getCouponDiscount() < 1.0D) {
            this.parent.activity.deleteCouponIb.setVisibility(View.GONE);
            this.parent.activity.couponTv.setText("");
        } else {
            // With a discount of 1.0 or more, the request's token is attached to the payment info
            // and also saved as CURRENT_COUPON.
            paymentInfo.setCouponToken(this.parent.couponToken);
            this.parent.activity.rideInfo.setPaymentInfo(paymentInfo);
            this.parent.activity.deleteCouponIb.setVisibility(View.VISIBLE);
            SharedPreferencesHelper.put(this.parent.activity, SharedPreferencesHelper.Property.CURRENT_COUPON, this.parent.couponToken);
        }
        // Saved after the branch so the stored ride holds the new price and, if set, the coupon
        // token.
        SharedPreferencesHelper.put(this.parent.activity, SharedPreferencesHelper.Property.RIDE, this.parent.activity.rideInfo);
        // ongoingService may be null; then lastDriverLocation keeps its previous value.
        if (this.parent.activity.ongoingService != null) {
            this.parent.activity.lastDriverLocation = this.parent.activity.ongoingService.lastDriverLocationObj;
        }
        this.parent.activity.updatePaymentUi();
        this.parent.activity.refreshRideUi();
        // Released last, after all UI updates have run.
        this.subscription.unsubscribe();
    }
}
