/*
 * Shows a cancellation alert with the reason string taken from each intent it receives.
 * getStringExtra gives null when the reason extra is missing, and errors are ignored.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.content.Intent;

import rx.Subscriber;

final class NewPaymentActivity$28 extends Subscriber<Intent> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$28(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onNext(Intent intent) {
        this.this$0.showCancellationAlert(intent.getStringExtra("com.tornevo.cytevia.intent.data.CANCEL_REASON"));
    }
}
