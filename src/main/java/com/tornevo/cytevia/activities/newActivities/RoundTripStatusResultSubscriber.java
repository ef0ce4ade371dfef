/*
 * Maps the fetched round-trip status onto the activity's views, first hiding the loading indicator
 * left on by RoundTripAvailabilitySubscriber. The status string is converted to an
 * ONGOING_REQUEST_STATUS constant. Each of empty, requested, rejected and accepted opens its own
 * view, and any other constant leaves only loading hidden. An HTTP 404 error opens the same
 * round-trip dialog as an empty status, while other errors only hide loading.
 */
package com.tornevo.cytevia.activities.newActivities;

import com.tornevo.cytevia.models.ongoing_manager.OngoingRequest;
import com.tornevo.cytevia.models.ongoing_manager.RoundTrip;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

final class RoundTripStatusResultSubscriber extends Subscriber<RoundTrip> {
    final RoundTripAvailabilitySubscriber parent;

    RoundTripStatusResultSubscriber(final RoundTripAvailabilitySubscriber roundTripAvailabilitySubscriber) {
        this.parent = roundTripAvailabilitySubscriber;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(final Throwable e) {
        e.printStackTrace();
        this.parent.activity.hideLoading();
        if (((e instanceof HttpException)) && (((HttpException) e).code() == 404)) {
            this.parent.activity.showRoundTripDialog();
        }
    }

    @Override
    public final void onNext(RoundTrip roundTrip) {
        this.parent.activity.hideLoading();
        // valueOf needs an exact, case-sensitive constant name; any other string throws
        // IllegalArgumentException and null throws NullPointerException, after loading has already
        // been hidden.
        OngoingRequest.ONGOING_REQUEST_STATUS ongoingRequestStatus = OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(roundTrip.getStatus());
        if (ongoingRequestStatus.equals(OngoingRequest.ONGOING_REQUEST_STATUS.empty))
            this.parent.activity.showRoundTripDialog();

        else if (ongoingRequestStatus.equals(OngoingRequest.ONGOING_REQUEST_STATUS.requested))
            this.parent.activity.showRequested();

        else if (ongoingRequestStatus.equals(OngoingRequest.ONGOING_REQUEST_STATUS.rejected))
            this.parent.activity.showRoundTripRejected();

        else if (ongoingRequestStatus.equals(OngoingRequest.ONGOING_REQUEST_STATUS.accepted))
            this.parent.activity.showRoundTripAccepted();
    }
}
