/*
 * Forwards each ActorLocation reaching this RxJava Action1 to the activity's onActorLocationDriver
 * handler, using the activity fixed at creation.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.ActorLocation;

import rx.functions.Action1;

final class ActorLocationDriverAction implements Action1 {

  private final AvailableDriversActivity activity;

  private ActorLocationDriverAction(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call builds a new instance bound to the given activity.
   */
  public static Action1 create(AvailableDriversActivity activity) {
    return new ActorLocationDriverAction(activity);
  }

  @Override
  public void call(Object object) {
    activity.onActorLocationDriver((ActorLocation) object);
  }
}
