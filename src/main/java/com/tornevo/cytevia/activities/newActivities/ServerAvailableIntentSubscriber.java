/*
 * When the server-available signal arrives, hides the host's check-internet notice and sets
 * host.isInternetAvailable to true, while stream errors are only logged and printed.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import rx.Subscriber;

final class ServerAvailableIntentSubscriber extends Subscriber {
  final NewOngoingActivity host;

  ServerAvailableIntentSubscriber(NewOngoingActivity ongoingactivity) {
    super();
    host = ongoingactivity;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    Log.i(NewOngoingActivity.TAG, (new StringBuilder())
        .append("FUNCTION : handleServerAvailableIntent => ERROR => ")
        .append(throwable.toString()).toString());
    throwable.printStackTrace();
  }

  @Override
  public final void onNext(Object obj) {
    Log.i(NewOngoingActivity.TAG, "FUNCTION : handleServerAvailableIntent => Subscribing server available => onNext => Server becomes available, going to hide checkInternetTv.");
    // This mirrors ServerUnavailableIntentSubscriber, which shows the same notice and sets the
    // flag to false.
    host.hideCheckInternetTv();
    host.isInternetAvailable.set(true);
  }
}
