/*
 * Each server-unavailable signal shows the host's check-internet notice and sets
 * host.isInternetAvailable to false, while stream errors are only logged at info level and
 * printed.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import rx.Subscriber;

final class ServerUnavailableIntentSubscriber extends Subscriber {
  final NewOngoingActivity host;

  ServerUnavailableIntentSubscriber(NewOngoingActivity ongoingactivity) {
    super();
    host = ongoingactivity;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    Log.i(NewOngoingActivity.TAG, (new StringBuilder())
        .append("FUNCTION : handleServerUnavailableIntent => ERROR => ")
        .append(throwable.toString()).toString());
    throwable.printStackTrace();
  }

  @Override
  public final void onNext(Object obj) {
    Log.i(NewOngoingActivity.TAG, "FUNCTION : handleServerUnavailableIntent => Subscribing server unavailable => onNext => Server not available, going to show checkInternetTv.");
    host.showCheckInternetTv();
    // Among these subscribers, only ServerAvailableIntentSubscriber sets the flag back to true.
    host.isInternetAvailable.set(false);
  }
}
