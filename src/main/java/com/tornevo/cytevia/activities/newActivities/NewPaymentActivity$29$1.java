/*
 * Runs when the map observable emits. It draws the driver marker using the driverLocation the
 * outer intent subscriber stored just before, and on the first such update it also frames the
 * route.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.google.android.gms.maps.c_2;

import rx.Subscriber;

final class NewPaymentActivity$29$1 extends Subscriber<c_2> {
    final NewPaymentActivity$29 this$1;

    NewPaymentActivity$29$1(NewPaymentActivity$29 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        Log.e(NewPaymentActivity.TAG, "FUNCTION : handleDriverLocationIntentAndUpdateDriverLocationOnMap => ERROR => onMapReady => " + throwable.toString());
        throwable.printStackTrace();
    }

    @Override
    public final void onNext(c_2 googleMap) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : handleDriverLocationIntentAndUpdateDriverLocationOnMap => onNext => updatingCarImageOnMap => DriverLocation = " + this.this$1.this$0.driverLocation.getGeolocation().toString());
        this.this$1.this$0.addDriverMarker(googleMap);
        // initialized is cleared after the first camera move, so later driver updates call only
        // addDriverMarker.
        if (this.this$1.this$0.initialized) {
            this.this$1.this$0.moveCameraToRoute();
            this.this$1.this$0.initialized = false;
        }
    }
}
