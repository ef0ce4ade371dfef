/*
 * Stores the remaining balance from a remains response in shared preferences as CREDIT, then
 * clears the IS_COME_BACK_FROM_BANK flag. On error the failure is only logged, and both stored
 * values stay as they were.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.models.RemainResponse;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import rx.Subscriber;

final class RemainsSubscriber extends Subscriber {

    final NewOngoingActivity activity;

    RemainsSubscriber(NewOngoingActivity newOngoingActivity) {
        this.activity = newOngoingActivity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : getRemainsAndConfirmComeBackFromBank => ERROR => " + e.toString());
        e.printStackTrace();
    }

    @Override
    public void onNext(Object o) {
        RemainResponse remainResponse = (RemainResponse) o;

        Log.e(NewOngoingActivity.TAG, "FUNCTION : getRemainsAndConfirmComeBackFromBank => remainResponse => " + remainResponse.getRemains());

        // The value is narrowed to int before saving, so CREDIT is stored as an int.
        int remains = (int) remainResponse.getRemains();
        SharedPreferencesHelper.put(activity, SharedPreferencesHelper.Property.CREDIT, remains);

        // The flag is cleared only after CREDIT has been written, so a failed request leaves it
        // set for a later retry. The application context is used here, while CREDIT is written
        // through the activity.
        SharedPreferencesHelper.put((NeksoApplication) activity.getApplication(), SharedPreferencesHelper.Property.IS_COME_BACK_FROM_BANK, false);
    }
}
