/*
 * Receives whether the ride has been accepted and picks the request state to show. For an accepted
 * new ride it chains a second-destination lookup through the nested subscriber and leaves progress
 * visible. In every other case it hides progress and shows the accepted or requested state, or the
 * error state when the check fails.
 */
package com.tornevo.cytevia.activities.newActivities;

import rx.Subscriber;

final class NewPaymentActivity$2 extends Subscriber<Boolean> {
    final NewPaymentActivity this$0;

    NewPaymentActivity$2(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        NewPaymentActivity.hideProgress(this.this$0);
        this.this$0.showErrorState();
    }

    @Override
    public final void onNext(Boolean rideHaveAccepted) {
        if (rideHaveAccepted.booleanValue()) {
            if (this.this$0.isNewRide) {
                this.this$0.ongoingService.getSecondDestination().subscribe(new NewPaymentActivity$2$1(this));
                return;
            }
            NewPaymentActivity.hideProgress(this.this$0);
            this.this$0.showAcceptedState();
            return;
        }
        NewPaymentActivity.hideProgress(this.this$0);
        this.this$0.showRequestedState();
    }
}
