/*
 * Forwards each ActorLocation emitted to this RxJava Action1 into the owning activity's
 * onActorLocationAction handler.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.ActorLocation;

import rx.functions.Action1;

final class ActorLocationAction implements Action1 {

  private final AvailableDriversActivity activity;

  private ActorLocationAction(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(AvailableDriversActivity activity) {
    return new ActorLocationAction(activity);
  }

  @Override
  public void call(Object object) {
    // A non-ActorLocation item throws ClassCastException at this cast.
    activity.onActorLocationAction((ActorLocation) object);
  }
}
