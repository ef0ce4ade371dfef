/*
 * RxJava Action0 that calls the activity's onFailDone, with no argument, each time it runs.
 */
package com.teldania.nekso.activities;

import rx.functions.Action0;

final class FailDoneAction implements Action0 {

  private final AvailableDriversActivity activity;

  private FailDoneAction(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  /**
   * Returns a fresh instance bound to the given activity.
   */
  public static Action0 create(AvailableDriversActivity activity) {
    return new FailDoneAction(activity);
  }

  @Override
  public void call() {
    activity.onFailDone();
  }
}
