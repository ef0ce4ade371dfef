/*
 * Handles the Intent carrying a driver's answer to a ride request. It refreshes the host's ride
 * info and event list every time. Only when the intent asks for a dialog does it turn the status
 * extra into an OngoingRequest status and let the host react to it.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.content.Intent;
import android.util.Log;

import com.tornevo.cytevia.models.ongoing_manager.OngoingRequest;

import rx.Subscriber;

final class DriverResponseIntentSubscriber extends Subscriber {
  final NewOngoingActivity host;

  DriverResponseIntentSubscriber(NewOngoingActivity ongoingactivity) {
    super();
    host = ongoingactivity;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    Log.i(NewOngoingActivity.TAG, (new StringBuilder())
        .append("FUNCTION : handleResponseFromDriverIntent => ")
        .append(throwable.toString()).toString());
    throwable.printStackTrace();
  }

  @Override
  public final void onNext(Object obj) {
    Intent intent = (Intent)obj;
    Log.i(NewOngoingActivity.TAG, (new StringBuilder())
        .append("FUNCTION : handleResponseFromDriverIntent => intent received ")
        .append(intent.getAction()).toString());
    String requestStatus =
       intent.getStringExtra("com.tornevo.cytevia.intent.data.ONGOING_REQUEST_STATUS");
    // A missing dialog flag defaults to false, so an intent without it only refreshes the UI.
    boolean shouldShowDialog =
        intent.getBooleanExtra("com.tornevo.cytevia.intent.data.ONGOING_REQUEST_SHOULD_SHOW_DIALOG", false);
    host.pullRideInfoAndUpdateUi();
    host.pullAllEventsAndUpdateUi();
    if (shouldShowDialog) {
      // valueOf needs the status extra to match an enum constant name exactly, and a null or
      // unknown string throws before handleRequestStatus is reached.
      OngoingRequest.ONGOING_REQUEST_STATUS status =
          OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(requestStatus);
      host.handleRequestStatus(status);
    }
  }
}
