/*
 * Stateless RxJava Func1 mapping each Timestamped item through the static
 * AvailableDriversActivity.onTimestamped, so it needs no activity and shares one instance.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;
import rx.schedulers.Timestamped;

final class TimestampedStaticFunc implements Func1 {

  private static final TimestampedStaticFunc instance = new TimestampedStaticFunc();

  private TimestampedStaticFunc() {
  }

  public static Func1 create() {
    return instance;
  }

  @Override
  public Object call(Object object) {
    return AvailableDriversActivity.onTimestamped((Timestamped) object);
  }
}
