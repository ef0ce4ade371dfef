/*
 * Turns a Boolean result into the next waiting-time step. True fetches the waiting status through
 * ongoingService and leaves loading for WaitingStatusResultSubscriber to hide. False hides loading
 * and shows the requested state. Unlike the round-trip path there is no isNewRide check, and
 * errors hide loading before showing a status error.
 */
package com.tornevo.cytevia.activities.newActivities;

import rx.Subscriber;

final class WaitingStatusSubscriber extends Subscriber<Boolean> {
    final NewPaymentActivity activity;

    WaitingStatusSubscriber(final NewPaymentActivity newPaymentActivity) {
        this.activity = newPaymentActivity;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(final Throwable e) {
        this.activity.hideLoading();
        this.activity.showStatusError();
    }

    @Override
    public final void onNext(Boolean boolVal) {
        boolean bool = boolVal.booleanValue();
        if (bool) {
            this.activity.ongoingService.getWaitingTime().subscribe(new WaitingStatusResultSubscriber(this));
            return;
        }
        this.activity.hideLoading();
        this.activity.showRequested();
    }
}
