/*
 * RxJava Func1 step that hands each ActorLocation to the activity's onActorLocationUpdate and
 * emits that method's result in its place.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.ActorLocation;

import rx.functions.Func1;

final class ActorLocationUpdateFunc implements Func1 {

  private final AvailableDriversActivity activity;

  private ActorLocationUpdateFunc(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call returns a new instance bound to one activity.
   */
  public static Func1 create(AvailableDriversActivity activity) {
    return new ActorLocationUpdateFunc(activity);
  }

  @Override
  public Object call(Object object) {
    return activity.onActorLocationUpdate((ActorLocation) object);
  }
}
