/*
 * Observable.OnSubscribe whose body lives in the activity: each new subscription passes its
 * Subscriber to onFailSubscribe, so that method drives what the subscriber receives.
 */
package com.teldania.nekso.activities;

import rx.Observable;
import rx.Subscriber;

final class FailOnSubscribe implements Observable.OnSubscribe {

  private final AvailableDriversActivity activity;

  private FailOnSubscribe(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Observable.OnSubscribe create(AvailableDriversActivity activity) {
    return new FailOnSubscribe(activity);
  }

  @Override
  public void call(Object object) {
    activity.onFailSubscribe((Subscriber) object);
  }
}
