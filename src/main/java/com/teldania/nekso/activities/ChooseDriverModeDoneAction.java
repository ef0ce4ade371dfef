/*
 * RxJava Action0 that takes no item and calls the activity's onChooseDriverModeDone each time it
 * runs, for places that expect a no-argument callback.
 */
package com.teldania.nekso.activities;

import rx.functions.Action0;

final class ChooseDriverModeDoneAction implements Action0 {

  private final AvailableDriversActivity activity;

  private ChooseDriverModeDoneAction(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Action0 create(AvailableDriversActivity activity) {
    return new ChooseDriverModeDoneAction(activity);
  }

  @Override
  public void call() {
    activity.onChooseDriverModeDone();
  }
}
