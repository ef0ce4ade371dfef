/*
 * Takes the passenger's organization list from an Rx stream and stores it in the activity's
 * organizations field, where other activity code can read it. A failed stream sets that field to
 * null instead.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import java.util.List;

import rx.Subscriber;

final class CorporationSubscriber extends Subscriber {

    final NewOngoingActivity activity;

    CorporationSubscriber(NewOngoingActivity newOngoingActivity) {
        this.activity = newOngoingActivity;
    }

    @Override
    public void onCompleted() {
        Log.i(NewOngoingActivity.TAG, "FUNCTION : getPassengerCorporation => onComplete ");
    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : getPassengerCorporation => onError => " + e.toString());
        e.printStackTrace();

        // After a failure the field is null rather than an empty list, so readers have to handle
        // null separately.
        activity.organizations = null;
    }

    @Override
    public void onNext(Object o) {
        // This is an unchecked cast: an item that is not a List throws ClassCastException here.
        List organizations = (List) o;

        Log.i(NewOngoingActivity.TAG, "FUNCTION : getPassengerCorporation => onNext =>" + organizations);
        Log.i(NewOngoingActivity.TAG, "FUNCTION : getPassengerCorporation => onNext =>" + organizations.size());

        // The activity keeps this same list object; it is not copied.
        activity.organizations = organizations;

        Log.i(NewOngoingActivity.TAG, "FUNCTION : getPassengerCorporation => onNext =>" + activity.organizations.size());
    }
}
