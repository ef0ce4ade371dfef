/*
 * Stateless RxJava Func1 mapping each Intent through the static AvailableDriversActivity.onIntent;
 * because it holds no fields, create returns one shared instance.
 */
package com.teldania.nekso.activities;

import android.content.Intent;

import rx.functions.Func1;

final class IntentFunc implements Func1 {

  private static final IntentFunc instance = new IntentFunc();

  private IntentFunc() {
  }

  public static Func1 create() {
    return instance;
  }

  @Override
  public Object call(Object object) {
    return AvailableDriversActivity.onIntent((Intent) object);
  }
}
