/*
 * RxJava Func1 mapping step that turns each ActorLocation into whatever the activity's
 * onActorLocation returns, so the activity decides the emitted value.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.ActorLocation;

import rx.functions.Func1;

final class ActorLocationFunc implements Func1 {

  private final AvailableDriversActivity activity;

  private ActorLocationFunc(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Func1 create(AvailableDriversActivity activity) {
    return new ActorLocationFunc(activity);
  }

  @Override
  public Object call(Object object) {
    // The result goes downstream unchanged.
    return activity.onActorLocation((ActorLocation) object);
  }
}
