/*
 * Forwards each driver-arrived emission to the host activity's onDriverArrived, and stream errors
 * are logged at error level and printed.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import rx.Subscriber;

final class DriverArrivedIntentSubscriber extends Subscriber {
  final NewOngoingActivity host;

  DriverArrivedIntentSubscriber(NewOngoingActivity ongoingactivity) {
    super();
    host = ongoingactivity;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    Log.e(NewOngoingActivity.TAG, (new StringBuilder())
        .append("FUNCTION : handleDriverArrivedIntent => ERROR => ")
        .append(throwable.toString()).toString());
    throwable.printStackTrace();
  }

  @Override
  public final void onNext(Object obj) {
    // The payload is never read, so any item on the stream triggers the arrival handling.
    host.onDriverArrived();
  }
}
