/*
 * RxJava Func1 that passes each Long to the activity's onLongValue and emits that method's result
 * instead.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;

final class LongValueFunc implements Func1 {

  private final AvailableDriversActivity activity;

  private LongValueFunc(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call returns a new instance.
   */
  public static Func1 create(AvailableDriversActivity activity) {
    return new LongValueFunc(activity);
  }

  @Override
  public Object call(Object object) {
    return activity.onLongValue((Long) object);
  }
}
