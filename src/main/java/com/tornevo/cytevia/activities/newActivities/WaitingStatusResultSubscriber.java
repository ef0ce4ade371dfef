/*
 * Same shape as the round-trip result handler but for waiting time. Loading is hidden first. Then
 * empty opens the waiting-time dialog, requested shows the requested state, and rejected or
 * accepted show the matching waiting outcome. An HTTP 404 error also opens the waiting-time
 * dialog, while any other error only hides loading.
 */
package com.tornevo.cytevia.activities.newActivities;

import com.tornevo.cytevia.models.ongoing_manager.OngoingRequest;
import com.tornevo.cytevia.models.ongoing_manager.Waiting;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

final class WaitingStatusResultSubscriber extends Subscriber<Waiting> {
    final WaitingStatusSubscriber parent;

    WaitingStatusResultSubscriber(final WaitingStatusSubscriber waitingStatusSubscriber) {
        this.parent = waitingStatusSubscriber;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(final Throwable e) {
        e.printStackTrace();
        this.parent.activity.hideLoading();
        // Other HTTP codes and non-HTTP errors show nothing beyond the hidden loading indicator.
        if (((e instanceof HttpException)) && (((HttpException) e).code() == 404)) {
            this.parent.activity.showWaitingTimeDialog();
        }
    }

    @Override
    public final void onNext(Waiting waiting) {
        this.parent.activity.hideLoading();
        // Throws IllegalArgumentException when the status string matches no constant name exactly,
        // after loading has already been hidden.
        OngoingRequest.ONGOING_REQUEST_STATUS ongoingRequestStatus = OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(waiting.getStatus());
        if (ongoingRequestStatus.equals(OngoingRequest.ONGOING_REQUEST_STATUS.empty))
            this.parent.activity.showWaitingTimeDialog();

        else if (ongoingRequestStatus.equals(OngoingRequest.ONGOING_REQUEST_STATUS.requested))
            this.parent.activity.showRequested();

        else if (ongoingRequestStatus.equals(OngoingRequest.ONGOING_REQUEST_STATUS.rejected))
            this.parent.activity.showWaitingRejected();

        else if (ongoingRequestStatus.equals(OngoingRequest.ONGOING_REQUEST_STATUS.accepted))
            this.parent.activity.showWaitingAccepted();
    }
}
