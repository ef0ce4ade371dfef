/*
 * Turns a Boolean result into the round-trip view state. False hides loading and shows the
 * requested state, and true on a ride that is not new hides loading and shows the accepted state.
 * True on a new ride fetches the round-trip status and leaves loading for
 * RoundTripStatusResultSubscriber to hide. Errors show a status error and hide loading.
 */
package com.tornevo.cytevia.activities.newActivities;

import rx.Subscriber;

final class RoundTripAvailabilitySubscriber extends Subscriber<Boolean> {
    final NewPaymentActivity activity;

    RoundTripAvailabilitySubscriber(final NewPaymentActivity newPaymentActivity) {
        this.activity = newPaymentActivity;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(final Throwable e) {
        this.activity.showStatusError();
        this.activity.hideLoading();
    }

    @Override
    public final void onNext(Boolean boolVal) {
        boolean bool = boolVal.booleanValue();
        if (bool) {
            if (!this.activity.isNewRide) {
                this.activity.hideLoading();
                this.activity.showRoundTripAccepted();
                return;
            }
            this.activity.ongoingService.getRoundTrip().subscribe(new RoundTripStatusResultSubscriber(this));
            return;
        }
        this.activity.hideLoading();
        this.activity.showRequested();
    }
}
