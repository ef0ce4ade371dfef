/*
 * First step of the add-destination check: a true Boolean either shows the no-second-destination
 * message or queries the round trip through RoundTripStatusSubscriber, and false shows the
 * pending-request message.
 */
package com.tornevo.cytevia.activities.newActivities;

import rx.Subscriber;

final class RoundTripSubscriber extends Subscriber {
  final NewOngoingActivity host;

  RoundTripSubscriber(NewOngoingActivity ongoingactivity) {
    super();
    host = ongoingactivity;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    host.showRequestErrorMessage();
    host.hideLoading();
  }

  @Override
  public final void onNext(Object obj) {
    boolean flag = ((Boolean)obj).booleanValue();
    if (flag) {
      // canAddDestination is checked before any service call, so a disallowed destination never
      // reaches getRoundTrip.
      if (!host.canAddDestination) {
        host.hideLoading();
        host.showNoSecondDestinationMessage();
      } else {
        host.ongoingService
            .getRoundTrip()
            .subscribe(new RoundTripStatusSubscriber(this));
      }
    } else {
      host.hideLoading();
      host.showPendingRequestMessage();
    }
  }
}
