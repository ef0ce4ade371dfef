/*
 * First step of the waiting-time check: a true Boolean queries the waiting status from
 * host.ongoingService, which OngoingWaitingStatusSubscriber handles, and false shows the
 * pending-request message at once.
 */
package com.tornevo.cytevia.activities.newActivities;

import rx.Subscriber;

final class OngoingWaitingSubscriber extends Subscriber {
  final NewOngoingActivity host;

  OngoingWaitingSubscriber(NewOngoingActivity ongoingactivity) {
    super();
    host = ongoingactivity;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    // A failure in this first step shows the generic request error rather than a status message.
    host.showRequestErrorMessage();
    host.hideLoading();
  }

  @Override
  public final void onNext(Object obj) {
    boolean flag = ((Boolean)obj).booleanValue();
    // Loading stays visible on this branch until the status subscriber's answer or error hides it.
    if (flag) {
      host.ongoingService
          .getWaitingTime()
          .subscribe(new OngoingWaitingStatusSubscriber(this));
    } else {
      host.hideLoading();
      host.showPendingRequestMessage();
    }
  }
}
