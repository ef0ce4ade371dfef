/*
 * Forwards each ActorLocation emitted to this RxJava Action1 into the activity's
 * onActorLocationTrack handler, returning nothing downstream.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.ActorLocation;

import rx.functions.Action1;

final class ActorLocationTrackAction implements Action1 {

  private final AvailableDriversActivity activity;

  private ActorLocationTrackAction(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(AvailableDriversActivity activity) {
    return new ActorLocationTrackAction(activity);
  }

  @Override
  public void call(Object object) {
    // An item of another type throws ClassCastException at this cast.
    activity.onActorLocationTrack((ActorLocation) object);
  }
}
