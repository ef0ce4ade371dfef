/*
 * RxJava Func1 that passes each Subscription emitted to the activity's onSubscriptionCreated and
 * emits the returned value downstream.
 */
package com.teldania.nekso.activities;

import rx.Subscription;
import rx.functions.Func1;

final class SubscriptionCreatedFunc implements Func1 {

  private final AvailableDriversActivity activity;

  private SubscriptionCreatedFunc(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Func1 create(AvailableDriversActivity activity) {
    return new SubscriptionCreatedFunc(activity);
  }

  @Override
  public Object call(Object object) {
    // A non-Subscription item throws ClassCastException at this cast.
    return activity.onSubscriptionCreated((Subscription) object);
  }
}
