/*
 * Stateless RxJava Func1 that maps each Route to its getPath result; because it keeps no state,
 * one shared instance is used.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Route;

import rx.functions.Func1;

final class RoutePathFunc implements Func1 {

  private static final RoutePathFunc instance = new RoutePathFunc();

  private RoutePathFunc() {
  }

  public static Func1 create() {
    return instance;
  }

  @Override
  public Object call(Object object) {
    return ((Route) object).getPath();
  }
}
