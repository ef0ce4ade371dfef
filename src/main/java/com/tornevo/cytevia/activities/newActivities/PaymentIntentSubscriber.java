/*
 * On a payment intent, stops OngoingService and hands the host and its ride info to
 * RatingActivity.showAndFinish, while errors are only logged and printed.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.util.Log;

import com.tornevo.cytevia.activities.RatingActivity;
import com.tornevo.cytevia.services.OngoingService;

import rx.Subscriber;

final class PaymentIntentSubscriber extends Subscriber {
  final NewOngoingActivity host;

  PaymentIntentSubscriber(NewOngoingActivity ongoingactivity) {
    super();
    host = ongoingactivity;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    Log.i(NewOngoingActivity.TAG, (new StringBuilder())
        .append("FUNCTION : handlePaymentIntent => ERROR => ")
        .append(throwable.toString()).toString());
    throwable.printStackTrace();
  }

  @Override
  public final void onNext(Object obj) {
    // The emitted value is unused, and the service is stopped before the host is handed to the
    // rating screen.
    OngoingService.stopService(host);
    RatingActivity.showAndFinish(
        host,host.rideInfo);
  }
}
