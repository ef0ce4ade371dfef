/*
 * Handles the server's answer about the ride's second destination. NewOngoingActivity$10 requests
 * it only after it has been told a destination may be added. Each path first hides the progress
 * shown for that request, then turns the result into a message or a reset of the ongoing state.
 */
package com.tornevo.cytevia.activities.newActivities;

import com.tornevo.cytevia.models.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS;
import com.tornevo.cytevia.models.ongoing_manager.SecondDestination;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

class NewOngoingActivity$10$1 extends Subscriber<SecondDestination> {
    final NewOngoingActivity$10 outer;

    NewOngoingActivity$10$1(NewOngoingActivity$10 outer) {
        this.outer = outer;
    }

    public void onNext(SecondDestination newDest) {
        this.outer.activity.hideProgress(this.outer.activity);
        // valueOf is case-sensitive and throws IllegalArgumentException for a status that names no
        // constant. A valid status other than the four handled here shows nothing.
        ONGOING_REQUEST_STATUS status = ONGOING_REQUEST_STATUS.valueOf(newDest.getStatus());
        if (status.equals(ONGOING_REQUEST_STATUS.empty)) {
            this.outer.activity.resetOngoingState(this.outer.activity);
        } else if (status.equals(ONGOING_REQUEST_STATUS.requested)) {
            this.outer.activity.showPendingRequestMessage();
        } else if (status.equals(ONGOING_REQUEST_STATUS.rejected)) {
            this.outer.activity.showNextDestinationRejectedMessage();
        } else if (status.equals(ONGOING_REQUEST_STATUS.accepted)) {
            this.outer.activity.showNoSecondDestinationMessage();
        }
    }

    public void onCompleted() {
    }

    /**
     * Only an HTTP 404 resets the ongoing state. Any other failure prints its trace and hides the
     * progress, with no message shown.
     */
    public void onError(Throwable e) {
        e.printStackTrace();
        this.outer.activity.hideProgress(this.outer.activity);
        // no second destination exists on the server
        if ((e instanceof HttpException) && ((HttpException) e).code() == 404) {
            this.outer.activity.resetOngoingState(this.outer.activity);
        }
    }
}
