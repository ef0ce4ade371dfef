/*
 * RxJava Func1 mapping step that pairs each ActorLocation with a list captured at creation and
 * lets the activity's onActorLocationList compute the emitted value.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.ActorLocation;

import java.util.List;

import rx.functions.Func1;

final class ActorLocationListFunc implements Func1 {

  private final AvailableDriversActivity activity;
  /**
   * The same list reference is passed on every call, so its contents are shared across emissions.
   */
  private final List list;

  private ActorLocationListFunc(AvailableDriversActivity activity, List list) {
    this.activity = activity;
    this.list = list;
  }

  public static Func1 create(AvailableDriversActivity activity, List list) {
    return new ActorLocationListFunc(activity, list);
  }

  @Override
  public Object call(Object object) {
    return activity.onActorLocationList(list, (ActorLocation) object);
  }
}
