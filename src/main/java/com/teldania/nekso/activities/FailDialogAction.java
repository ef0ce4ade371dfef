/*
 * Hands each AlertDialog emitted to this RxJava Action1 to the activity's onFailDialog handler.
 */
package com.teldania.nekso.activities;

import android.support.v7.app.AlertDialog;

import rx.functions.Action1;

final class FailDialogAction implements Action1 {

  private final AvailableDriversActivity activity;

  private FailDialogAction(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(AvailableDriversActivity activity) {
    return new FailDialogAction(activity);
  }

  @Override
  public void call(Object object) {
    // A non-AlertDialog item throws ClassCastException at this cast.
    activity.onFailDialog((AlertDialog) object);
  }
}
