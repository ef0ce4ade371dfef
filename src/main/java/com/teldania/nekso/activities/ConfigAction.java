/*
 * Forwards each Config emitted to this RxJava Action1 into the activity's onConfig handler.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Config;

import rx.functions.Action1;

final class ConfigAction implements Action1 {

  private final AvailableDriversActivity activity;

  private ConfigAction(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(AvailableDriversActivity activity) {
    return new ConfigAction(activity);
  }

  @Override
  public void call(Object object) {
    // Items of any other type throw ClassCastException here.
    activity.onConfig((Config) object);
  }
}
