/*
 * Forwards each Boolean emitted to this RxJava Action1 into the activity's onShowSearching
 * handler.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class ShowSearchingAction implements Action1 {

  private final AvailableDriversActivity activity;

  private ShowSearchingAction(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(AvailableDriversActivity activity) {
    return new ShowSearchingAction(activity);
  }

  @Override
  public void call(Object object) {
    // Other item types throw ClassCastException at this cast.
    activity.onShowSearching((Boolean) object);
  }
}
