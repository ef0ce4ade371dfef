/*
 * Stores the passenger's organizations list on the activity when it arrives and logs each stage of
 * the fetch.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import java.util.List;

import rx.Subscriber;

final class NewPaymentActivity$25 extends Subscriber<List> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$25(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : getPassengerCorporation => onComplete ");
    }

    @Override
    public final void onError(Throwable e) {
        Log.e(NewPaymentActivity.TAG, "FUNCTION : getPassengerCorporation => onError => " + e.toString());
        e.printStackTrace();
        // Null marks a failed fetch. A successful fetch stores the list as given, which may be
        // empty and replaces any earlier value.
        this.this$0.organizations = null;
    }

    @Override
    public final void onNext(List organizations) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : getPassengerCorporation => onNext =>" + organizations);
        this.this$0.organizations = organizations;
    }
}
