/*
 * RxJava Action1 that, for each MatchingMode emitted, calls the static
 * AvailableDriversActivity.onShowMatchingMode with the DefaultActivity and RideRequest captured at
 * creation.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.views.MatchingMode;

import rx.functions.Action1;

final class ShowMatchingModeAction implements Action1 {

  private final DefaultActivity activity;
  /**
   * The request is fixed per instance, so every MatchingMode item is applied to this same request.
   */
  private final RideRequest request;

  private ShowMatchingModeAction(DefaultActivity activity, RideRequest request) {
    this.activity = activity;
    this.request = request;
  }

  public static Action1 create(DefaultActivity activity, RideRequest request) {
    return new ShowMatchingModeAction(activity, request);
  }

  @Override
  public void call(Object object) {
    AvailableDriversActivity.onShowMatchingMode(activity, request, (MatchingMode) object);
  }
}
