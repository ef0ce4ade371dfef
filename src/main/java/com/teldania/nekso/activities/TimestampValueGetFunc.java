/*
 * Stateless RxJava Func1 that strips the timestamp from each Timestamped item and emits only its
 * value, reusing one shared instance.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;
import rx.schedulers.Timestamped;

final class TimestampValueGetFunc implements Func1 {

  private static final TimestampValueGetFunc instance = new TimestampValueGetFunc();

  private TimestampValueGetFunc() {
  }

  public static Func1 create() {
    return instance;
  }

  @Override
  public Object call(Object object) {
    return ((Timestamped) object).getValue();
  }
}
