/*
 * Handles the remaining-credit reply after the user comes back from the bank. It saves the remains
 * as the CREDIT preference, then clears the IS_COME_BACK_FROM_BANK flag.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.models.RemainResponse;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import rx.Subscriber;

final class NewPaymentActivity$22 extends Subscriber<RemainResponse> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$22(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        // On error nothing is stored, so the come-back-from-bank flag stays set.
        Log.e(NewPaymentActivity.TAG, "FUNCTION : getRemainsAndConfirmComeBackFromBank => ERROR => " + throwable.toString());
        throwable.printStackTrace();
    }

    @Override
    public final void onNext(RemainResponse remainResponse) {
        Log.e(NewPaymentActivity.TAG, "FUNCTION : getRemainsAndConfirmComeBackFromBank => remainResponse => " + remainResponse.getRemains());
        // The cast narrows the remains to an int before storing.
        SharedPreferencesHelper.put(this.this$0, SharedPreferencesHelper.Property.CREDIT, (int) remainResponse.getRemains());
        // Cleared only after the credit has been written, and only on success.
        SharedPreferencesHelper.put((NeksoApplication) this.this$0.getApplication(), SharedPreferencesHelper.Property.IS_COME_BACK_FROM_BANK, false);
    }
}
