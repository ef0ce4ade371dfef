/*
 * Stateless RxJava Func1 that unwraps a Timestamped item to its value and drops the timestamp; one
 * shared instance serves all callers.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;
import rx.schedulers.Timestamped;

final class TimestampValueFunc implements Func1 {

  private static final TimestampValueFunc instance = new TimestampValueFunc();

  private TimestampValueFunc() {
  }

  public static Func1 create() {
    return instance;
  }

  @Override
  public Object call(Object object) {
    return ((Timestamped) object).getValue();
  }
}
