/*
 * Handles the result of cancelling the ride. Success hides the loading, publishes a CANCEL_RIDE
 * event over MQTT, then stops the ongoing service and finishes. CancelRideException and
 * CouponRestrictedException also end the ride, but without the event.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.exceptions.CancelRideException;
import com.tornevo.cytevia.exceptions.CouponRestrictedException;
import com.tornevo.cytevia.models.EventMessage.EVENT_TYPE;

import rx.Subscriber;

class NewOngoingActivity$19 extends Subscriber<Object> {
    final NewOngoingActivity activity;

    NewOngoingActivity$19(NewOngoingActivity activity) {
        this.activity = activity;
    }

    public void onNext(Object response) {
        this.activity.hideLoading();
        Log.e(NewOngoingActivity.TAG, "FUNCTION : cancelRideRequest => onNext() ");
        // The event is sent before stopOngoingServiceAndFinish, while the activity is still
        // running.
        this.activity.sendEventViaMqtt(EVENT_TYPE.CANCEL_RIDE);
        this.activity.stopOngoingServiceAndFinish();
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : cancelRideRequest => cancelRideRequestAPI => ERROR => " + e.toString());
        e.printStackTrace();
        this.activity.hideLoading();
        // these errors still end the ongoing ride
        if ((e instanceof CancelRideException) || (e instanceof CouponRestrictedException)) {
            Log.e(NewOngoingActivity.TAG, "FUNCTION : cancelRideRequest => cancelRideRequestAPI => ERROR => CANCEL RIDE EXCEPTION");
            this.activity.stopOngoingServiceAndFinish();
            return;
        }
        // Any other error keeps the activity open, with the ride in place, and shows an alert
        // dialog.
        this.activity.showAlertDialog();
    }
}
