/*
 * Takes an emitted OngoingService, keeps it on the host as ongoingRequestService, copies its last
 * driver location to the host and refreshes the ongoing UI, while errors are silently dropped.
 */
package com.tornevo.cytevia.activities.newActivities;

import com.tornevo.cytevia.services.OngoingService;

import rx.Subscriber;

final class OngoingServiceSubscriber extends Subscriber {
  final NewOngoingActivity host;

  OngoingServiceSubscriber(NewOngoingActivity ongoingactivity) {
    super();
    host = ongoingactivity;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
  }

  @Override
  public final void onNext(Object obj) {
    OngoingService serviceobj = (OngoingService)obj;
    // A null emission is skipped, which leaves the host's previous service and driver location
    // untouched.
    if (serviceobj != null) {
      host.ongoingRequestService = serviceobj;
      host.lastDriverLocation = serviceobj.lastDriverLocationObj;
      host.refreshOngoingUi();
    }
  }
}
