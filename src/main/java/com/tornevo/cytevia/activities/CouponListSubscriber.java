/*
 * Reacts to a coupon list result by opening the coupon book dialog with the coupons it carries,
 * then applies whichever coupon the user picks. A pick stores the coupon token in shared
 * preferences, shows it in couponTv and asks the activity to reprice through getPriceAndCoupon.
 * The dialog's subscription is kept in the activity's stateSubscription, which this class replaces
 * on each result.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.models.Coupon;
import com.tornevo.cytevia.models.CouponDetail;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.PassengerDialogHelper;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

final class CouponListSubscriber extends Subscriber<Object> {

    private final NewMainMapActivity activity;

    CouponListSubscriber(NewMainMapActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

        Log.e(NewMainMapActivity.TAG3, e.toString());
        e.printStackTrace();
    }

    @Override
    public final void onNext(Object object) {

        Coupon coupon = (Coupon) object;
        if (coupon != null) {
            // Ends any earlier subscription held in stateSubscription before the new dialog's
            // subscription takes its place, so an older dialog's pick no longer reaches
            // onCouponSelected.
            RxHelper.unsubscribeIfNotNull(activity.stateSubscription);
            activity.stateSubscription = PassengerDialogHelper
                    .showNewCouponListDialog(
                            activity.ownerActivity,
                            R.string.dlg_title_couponbook,
                            coupon.getData().getCoupons()
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onCouponSelected);
        }
    }

    /**
     * Runs on the main thread because of the observeOn above, since it writes to couponTv; the
     * token is stored and shown before getPriceAndCoupon is called.
     */
    private void onCouponSelected(CouponDetail couponDetail) {

        SharedPreferencesHelper.put(
                activity,
                SharedPreferencesHelper.Property.CURRENT_COUPON,
                couponDetail.getToken()
        );
        activity.couponTv.setText(couponDetail.getToken());
        activity.getPriceAndCoupon();
    }
}
