/*
 * Receives the bound OngoingService, stores it on the host as ongoingService, and then replays any
 * event action that UserSession holds as pending.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.helpers.UserSession;
import com.tornevo.cytevia.services.OngoingService;

import rx.Subscriber;

final class EventServiceBindSubscriber extends Subscriber {
  final NewOngoingActivity host;

  EventServiceBindSubscriber(NewOngoingActivity ongoingactivity) {
    super();
    host = ongoingactivity;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    Log.e(NewOngoingActivity.TAG, (new StringBuilder())
        .append("FUNCTION : bindToOngoingServiceForTalkMessage => ERROR IN BIND SERVICE => ")
        .append(throwable.toString()).toString());
    throwable.printStackTrace();
  }

  @Override
  public final void onNext(Object obj) {
    // OngoingWaitingSubscriber and RoundTripSubscriber call host.ongoingService, so their requests
    // depend on this assignment having happened first.
    host.ongoingService = (OngoingService)obj;
    Log.i(NewOngoingActivity.TAG, "FUNCTION : bindToOngoingServiceForEventMessage => CONNECTED TO SERVICE  ");
    // The pending check comes after the assignment, so the field is already set when
    // handleEventAction runs.
    if (UserSession.hasPendingEventAction(
            host)) {
      host.handleEventAction(UserSession.getPendingEventAction(
            host));
    }
  }
}
