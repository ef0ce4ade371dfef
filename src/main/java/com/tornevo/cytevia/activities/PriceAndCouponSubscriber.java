/*
 * Applies a price and coupon result to the ride request screen. A success shows the payable price
 * and copies the price and discount fields into the activity and rideRequest. It then keeps or
 * drops the coupon code depending on whether a coupon discount was granted. A failure shows a
 * message and clears the coupon everywhere it is kept: couponTv, couponCode and the CURRENT_COUPON
 * preference. It then requests the price again for selectedCarCategory.
 */
package com.tornevo.cytevia.activities;

import a.a.a.b_2;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tornevo.cytevia.exceptions.ExpectationFailedException;
import com.tornevo.cytevia.models.PriceInfo;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import rx.Subscriber;

final class PriceAndCouponSubscriber extends Subscriber<Object> {

    private final NewMainMapActivity activity;

    PriceAndCouponSubscriber(NewMainMapActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

        Log.e(NewMainMapActivity.TAG3, "FUNCTION : confirmCoupon => ERROR => " + e.toString());
        e.printStackTrace();
        // An ExpectationFailedException with any code other than 694 shows no message, while any
        // other exception type shows the invalid_coupon string.
        if (e instanceof ExpectationFailedException) {
            ExpectationFailedException exf = (ExpectationFailedException) e;
            Log.e(NewMainMapActivity.TAG3, "FUNCTION : showNewCouponListDialog => ERROR => addingNewCoupon => expectation failed exception => code => " + exf.code);
            // 694: the coupon needs a newer app version
            if (exf.code == 694) {
                b_2.b(activity, "برای استفاده از کد تخفیف، اپلیکیشن سفرکار را بروز رسانی کنید.", Toast.LENGTH_LONG).show();
            }
        } else {
            b_2.a(activity, activity.getString(R.string.invalid_coupon), Toast.LENGTH_SHORT).show();
        }
        activity.couponTv.setText("");
        activity.couponCode = "";
        SharedPreferencesHelper.put(
                activity,
                SharedPreferencesHelper.Property.CURRENT_COUPON,
                ""
        );
        // The price is requested again only after the coupon has been cleared from the text field,
        // the code field and the preference.
        activity.requestPriceAndCoupon(activity.selectedCarCategory);
        activity.deleteCouponIb.setVisibility(View.GONE);
        activity.hideCouponLoading();
    }

    @Override
    public final void onNext(Object object) {

        PriceInfo priceInfo = (PriceInfo) object;
        activity.hideCouponLoading();
        // The payable value is truncated to int and grouped with %,d: a payable of 125000.7
        // becomes 125000 and shows as 125,000 in a locale that groups with commas.
        activity.ridePayablePriceTv.setText(String.format("%,d", Long.parseLong("" + (int) priceInfo.getPayable())));
        activity.payablePrice = (int) priceInfo.getPayable();
        activity.priceToShow = (int) priceInfo.getPriceToShow();

        activity.rideRequest.setPriceInfo(priceInfo);
        activity.promotionDiscount = priceInfo.getPromotionDiscount();
        activity.promotionDescription = priceInfo.getPromotionDescription();
        activity.couponDiscount = priceInfo.getCouponDiscount();
        activity.couponDescription = priceInfo.getCouponDescription();
        // Discount details are shown when either the coupon discount or the promotion discount is
        // nonzero, and hidden only when both are zero.
        if (priceInfo.getCouponDiscount() != 0) {
            activity.setCouponOrDiscountDetails(true);
        } else {
            if (priceInfo.getPromotionDiscount() != 0) {
                activity.setCouponOrDiscountDetails(true);
            } else {
                activity.setCouponOrDiscountDetails(false);
            }
        }

        // A coupon discount below 1, meaning zero or negative, drops the coupon and requests the
        // price again. Otherwise the text currently in couponTv becomes couponCode.
        if (priceInfo.getCouponDiscount() < 1l) {
            activity.couponTv.setText(" ");
            activity.couponCode = "";
            SharedPreferencesHelper.put(
                    activity,
                    SharedPreferencesHelper.Property.CURRENT_COUPON,
                    ""
            );
            activity.requestPriceAndCoupon(activity.selectedCarCategory);
            activity.deleteCouponIb.setVisibility(View.GONE);
        } else {
            activity.couponCode = activity.couponTv.getText() + "";
        }
        // Stores whichever couponCode the branch above left: either the text of couponTv or an
        // empty string.
        SharedPreferencesHelper.put(
                activity,
                SharedPreferencesHelper.Property.CURRENT_COUPON,
                activity.couponCode
        );
        activity.deleteCouponIb.setVisibility(View.VISIBLE);
        activity.couponTv.setText(activity.couponCode);
    }
}
