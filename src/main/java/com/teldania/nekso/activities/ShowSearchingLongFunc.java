/*
 * RxJava Func1 that gives each Long to the activity's onShowSearchingLong and emits the returned
 * value in its place.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;

final class ShowSearchingLongFunc implements Func1 {

  private final AvailableDriversActivity activity;

  private ShowSearchingLongFunc(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call returns a new instance tied to the given activity.
   */
  public static Func1 create(AvailableDriversActivity activity) {
    return new ShowSearchingLongFunc(activity);
  }

  @Override
  public Object call(Object object) {
    return activity.onShowSearchingLong((Long) object);
  }
}
