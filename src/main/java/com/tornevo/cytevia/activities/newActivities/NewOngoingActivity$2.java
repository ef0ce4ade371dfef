/*
 * Reacts to a confirmed pickup by marking the ride PICKUP_CONFIRMED, saving it under the RIDE
 * preference and opening the new payment activity.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.models.RideStatus;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper.Property;

import rx.Subscriber;

class NewOngoingActivity$2 extends Subscriber {
    final NewOngoingActivity activity;

    NewOngoingActivity$2(NewOngoingActivity activity) {
        this.activity = activity;
    }

    public void onNext(Object o) {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : handlePickUpIntent => onNext");
        // The status is set and saved before the payment screen opens, so the stored ride already
        // reads PICKUP_CONFIRMED there.
        this.activity.rideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
        SharedPreferencesHelper.put(this.activity, Property.RIDE, this.activity.rideInfo);
        this.activity.openNewPaymentActivity();
    }

    public void onCompleted() {
    }

    /**
     * On error the ride status stays unchanged and no screen opens; the failure is only logged.
     */
    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : handlePickUpIntent => ERROR => " + e.toString());
        e.printStackTrace();
    }
}
