/*
 * Reacts to a cancellation Intent from an RxJava stream by reading the cancel reason extra and
 * asking the host activity to show its cancellation dialog, while errors are only logged and
 * printed.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.content.Intent;
import android.util.Log;

import rx.Subscriber;

final class CancellationIntentSubscriber extends Subscriber {
  final NewOngoingActivity host;

  CancellationIntentSubscriber(NewOngoingActivity ongoingactivity) {
    super();
    host = ongoingactivity;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    Log.i(NewOngoingActivity.TAG, (new StringBuilder())
        .append("FUNCTION : handleCancellationIntent => ERROR => ")
        .append(throwable.toString()).toString());
    throwable.printStackTrace();
  }

  @Override
  public final void onNext(Object obj) {
    Intent intent = (Intent)obj;
    Log.i(NewOngoingActivity.TAG, "FUNCTION : handleCancellationIntent => onNext =>");
    // getStringExtra yields null when the reason extra is absent, and that null is passed to the
    // dialog unchanged.
    String reason =  intent.getStringExtra("com.tornevo.cytevia.intent.data.CANCEL_REASON");
    host.showCancellationAlertDialog(reason);
  }
}
