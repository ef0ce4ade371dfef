/*
 * RxJava Func1 that passes each AlertDialog, along with the captured DefaultActivity, to the
 * static AvailableDriversActivity.onShowAndFinish and emits its result.
 */
package com.teldania.nekso.activities;

import android.support.v7.app.AlertDialog;

import rx.functions.Func1;

final class ShowAndFinishFunc implements Func1 {

  /**
   * The field is typed as DefaultActivity, so any activity of that type can be captured.
   */
  private final DefaultActivity activity;

  private ShowAndFinishFunc(DefaultActivity activity) {
    this.activity = activity;
  }

  public static Func1 create(DefaultActivity activity) {
    return new ShowAndFinishFunc(activity);
  }

  @Override
  public Object call(Object object) {
    return AvailableDriversActivity.onShowAndFinish(activity, (AlertDialog) object);
  }
}
