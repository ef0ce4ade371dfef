/*
 * Receives the bound OngoingService, keeps it and its last driver location on the activity, then
 * refreshes the payment UI. Errors are ignored.
 */
package com.tornevo.cytevia.activities.newActivities;

import com.tornevo.cytevia.services.OngoingService;

import rx.Subscriber;

final class NewPaymentActivity$23 extends Subscriber<OngoingService> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$23(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
    }

    @Override
    public final void onNext(OngoingService ongoingService) {
        // A null emission changes nothing, so ongoingService keeps its earlier value.
        if (ongoingService != null) {
            this.this$0.ongoingService = ongoingService;
            this.this$0.lastDriverLocation = ongoingService.lastDriverLocationObj;
            this.this$0.updatePaymentUi();
        }
    }
}
