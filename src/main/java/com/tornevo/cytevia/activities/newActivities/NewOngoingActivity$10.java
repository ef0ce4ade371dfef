/*
 * Decides from a Boolean answer whether the second-destination flow may go on.
 */
package com.tornevo.cytevia.activities.newActivities;

import rx.Subscriber;

class NewOngoingActivity$10 extends Subscriber<Boolean> {
    final NewOngoingActivity activity;

    NewOngoingActivity$10(NewOngoingActivity activity) {
        this.activity = activity;
    }

    /**
     * false shows the pending-request message. true with canAddDestination set fetches the current
     * second destination, and NewOngoingActivity$10$1 then hides the progress. true without it
     * shows the no-second-destination message.
     */
    public void onNext(Boolean canOpen) {
        if (canOpen.booleanValue()) {
            if (this.activity.canAddDestination) {
                this.activity.ongoingService.getSecondDestination().subscribe(new NewOngoingActivity$10$1(this));
            } else {
                this.activity.hideProgress(this.activity);
                this.activity.showNoSecondDestinationMessage();
            }
        } else {
            this.activity.hideProgress(this.activity);
            this.activity.showPendingRequestMessage();
        }
    }

    public void onCompleted() {
    }

    /**
     * Any error shows the request-error message and hides the progress.
     */
    public void onError(Throwable e) {
        this.activity.showRequestErrorMessage();
        this.activity.hideProgress(this.activity);
    }
}
