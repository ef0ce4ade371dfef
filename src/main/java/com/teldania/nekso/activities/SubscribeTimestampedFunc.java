/*
 * RxJava Func1 that hands each Timestamped item, with its time and value still together, to the
 * activity's onSubscribeTimestamped and emits that result.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;
import rx.schedulers.Timestamped;

final class SubscribeTimestampedFunc implements Func1 {

  private final AvailableDriversActivity activity;

  private SubscribeTimestampedFunc(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Func1 create(AvailableDriversActivity activity) {
    return new SubscribeTimestampedFunc(activity);
  }

  @Override
  public Object call(Object object) {
    // The cast is to a raw Timestamped, so the type of the wrapped value is not checked here.
    return activity.onSubscribeTimestamped((Timestamped) object);
  }
}
