/*
 * Handles one ETA API result. It copies the duration value into the activity's waitingSeconds and
 * has the activity recompute the waiting time. It reaches the activity through its parent
 * EtaIntervalSubscriber, whose own parent MapReadySubscriber holds the activity. Errors are logged
 * and skipped, and the next interval tick makes a new request.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.models.EtaDuration;

import rx.Subscriber;

final class EtaDurationSubscriber extends Subscriber {
    final EtaIntervalSubscriber parent;

    EtaDurationSubscriber(EtaIntervalSubscriber etaIntervalSubscriber) {
        this.parent = etaIntervalSubscriber;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : pullEtaDurationAndUpdateMarkerInfoWindow => Api call => onError => " + e.toString());
    }

    @Override
    public void onNext(Object o) {
        Object data = o;
        EtaDuration result = (EtaDuration) data;

        Log.i(NewOngoingActivity.TAG, "FUNCTION : pullEtaDurationAndUpdateMarkerInfoWindow => Api call => onNext => called!");

        // A null result or a missing duration leaves waitingSeconds at its previous value.
        if (result != null && result.getDuration() != null) {
            parent.parent.activity.waitingSeconds = result.getDuration().getValue();

            // Called only after waitingSeconds is updated, so the recomputation uses the new
            // duration.
            parent.parent.activity.calculateWaitingTime();

            Log.i(NewOngoingActivity.TAG, "FUNCTION : pullEtaDurationAndUpdateMarkerInfoWindow => onNext => durationInSeconds => " + parent.parent.activity.waitingSeconds);
            // Acts only when isDurationValid() holds and the marker's e() check passes.
            if (parent.parent.activity.isDurationValid() && parent.parent.activity.driverMarker.e())
                parent.parent.activity.driverMarker.d();
        }
    }
}
