/*
 * Reacts to intents carrying a driver's response to an ongoing request. Each intent clears the
 * ride state and pulls all events before any dialog, so the status is refreshed even when no
 * dialog is wanted.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.content.Intent;
import android.util.Log;

import com.tornevo.cytevia.models.ongoing_manager.OngoingRequest;

import rx.Subscriber;

final class NewPaymentActivity$20 extends Subscriber<Intent> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$20(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : handleResponseFromDriverIntent => " + throwable.toString());
        throwable.printStackTrace();
    }

    @Override
    public final void onNext(Intent intent) {
        Log.i(NewPaymentActivity.TAG, "FUNCTION : handleResponseFromDriverIntent => intent received " + intent.getAction());
        String string = intent.getStringExtra("com.tornevo.cytevia.intent.data.ONGOING_REQUEST_STATUS");
        // A missing flag defaults to false, so no dialog is shown.
        boolean shouldShowDialog = intent.getBooleanExtra("com.tornevo.cytevia.intent.data.ONGOING_REQUEST_SHOULD_SHOW_DIALOG", false);
        this.this$0.clearRideState();
        this.this$0.pullAllEvents();
        if (shouldShowDialog) {
            // Reached only when the flag is true. valueOf throws if the status extra is absent or
            // names no constant, after the state clear and event pull have already run.
            NewPaymentActivity.handleOngoingStatus(this.this$0, OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(string));
        }
    }
}
