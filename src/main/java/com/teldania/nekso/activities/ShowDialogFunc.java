/*
 * RxJava Func1 that sends each AlertDialog, together with the DefaultActivity captured at
 * creation, to the static AvailableDriversActivity.onShowDialog and emits its return value.
 */
package com.teldania.nekso.activities;

import android.support.v7.app.AlertDialog;

import rx.functions.Func1;

final class ShowDialogFunc implements Func1 {

  private final DefaultActivity activity;

  private ShowDialogFunc(DefaultActivity activity) {
    this.activity = activity;
  }

  public static Func1 create(DefaultActivity activity) {
    return new ShowDialogFunc(activity);
  }

  @Override
  public Object call(Object object) {
    return AvailableDriversActivity.onShowDialog(activity, (AlertDialog) object);
  }
}
