/*
 * RxJava Func1 that hands each emitted List to the activity's onPathsReady and emits whatever that
 * method returns.
 */
package com.teldania.nekso.activities;

import java.util.List;

import rx.functions.Func1;

final class PathsReadyFunc implements Func1 {

  private final AvailableDriversActivity activity;

  private PathsReadyFunc(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Func1 create(AvailableDriversActivity activity) {
    return new PathsReadyFunc(activity);
  }

  @Override
  public Object call(Object object) {
    // The item is cast to a raw List, so element types are not checked here.
    return activity.onPathsReady((List) object);
  }
}
