/*
 * Second step of the ride-accepted check for a new ride. It receives the second-destination record
 * from the ongoing service and turns its status string into the activity's request state. Progress
 * is hidden here rather than in the outer subscriber, so the spinner stays up until this reply
 * arrives.
 */
package com.tornevo.cytevia.activities.newActivities;

import com.tornevo.cytevia.models.ongoing_manager.OngoingRequest;
import com.tornevo.cytevia.models.ongoing_manager.SecondDestination;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

final class NewPaymentActivity$2$1 extends Subscriber<SecondDestination> {
    final NewPaymentActivity$2 this$1;

    NewPaymentActivity$2$1(NewPaymentActivity$2 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        throwable.printStackTrace();
        NewPaymentActivity.hideProgress(this.this$1.this$0);
        // A 404 HttpException resets the ongoing request. Any other error only hides progress.
        if (throwable instanceof HttpException) {
            if (((HttpException) throwable).code() == 404) {
                NewPaymentActivity.resetOngoingRequest(this.this$1.this$0);
            }
        }
    }

    @Override
    public final void onNext(SecondDestination secondDestination) {
        NewPaymentActivity.hideProgress(this.this$1.this$0);
        // Enum valueOf throws on null or on a string that names no constant. Progress has already
        // been hidden just above.
        OngoingRequest.ONGOING_REQUEST_STATUS status = OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(secondDestination.getStatus());
        // Any status other than empty, requested, rejected or accepted leaves the UI unchanged.
        if (status.equals(OngoingRequest.ONGOING_REQUEST_STATUS.empty)) {
            NewPaymentActivity.resetOngoingRequest(this.this$1.this$0);
        } else if (status.equals(OngoingRequest.ONGOING_REQUEST_STATUS.requested)) {
            this.this$1.this$0.showRequestedState();
        } else if (status.equals(OngoingRequest.ONGOING_REQUEST_STATUS.rejected)) {
            this.this$1.this$0.showRejectedState();
        } else if (status.equals(OngoingRequest.ONGOING_REQUEST_STATUS.accepted)) {
            this.this$1.this$0.showAcceptedState();
        }
    }
}
