/*
 * RxJava Func1 that gives each Timestamped item to the activity's onTimestampedValue and emits
 * that method's result.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;
import rx.schedulers.Timestamped;

final class TimestampedValueFunc implements Func1 {

  private final AvailableDriversActivity activity;

  private TimestampedValueFunc(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call returns a new instance bound to the given activity.
   */
  public static Func1 create(AvailableDriversActivity activity) {
    return new TimestampedValueFunc(activity);
  }

  @Override
  public Object call(Object object) {
    return activity.onTimestampedValue((Timestamped) object);
  }
}
