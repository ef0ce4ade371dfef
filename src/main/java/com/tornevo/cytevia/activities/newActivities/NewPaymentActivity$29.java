/*
 * Handles driver-location intents. Each one replaces the activity's driverLocation with the
 * ActorLocation extra, logs it, then subscribes the nested map subscriber so the marker is drawn
 * once the map emits.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.content.Intent;
import android.util.Log;

import com.tornevo.cytevia.models.ActorLocation;

import rx.Subscriber;

final class NewPaymentActivity$29 extends Subscriber<Intent> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$29(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : handleDriverLocationIntentAndUpdateDriverLocationOnMap => ERROR => " + throwable.toString());
        throwable.printStackTrace();
    }

    @Override
    public final void onNext(Intent intent) {
        this.this$0.driverLocation = (ActorLocation) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.DRIVER_LOCATION");
        Log.i(NewPaymentActivity.TAG, "FUNCTION : handleDriverLocationIntentAndUpdateDriverLocationOnMap => onNext => DriverLocation = " + this.this$0.driverLocation.getGeolocation().toString());
        // Every intent makes a new subscription to the map observable. The nested subscriber reads
        // driverLocation from the activity when it fires, so it uses the latest stored value.
        this.this$0.mapFragment.getMapObservable().subscribe(new NewPaymentActivity$29$1(this));
    }
}
