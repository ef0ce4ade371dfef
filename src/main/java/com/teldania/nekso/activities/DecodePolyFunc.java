/*
 * Stateless RxJava Func1 that maps a String array through Functions.decodePoly; since it holds no
 * fields, one shared instance serves every caller.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.utils.Functions;

import rx.functions.Func1;

final class DecodePolyFunc implements Func1 {

  private static final DecodePolyFunc instance = new DecodePolyFunc();

  private DecodePolyFunc() {
  }

  public static Func1 create() {
    return instance;
  }

  @Override
  public Object call(Object object) {
    return Functions.decodePoly((String[]) object);
  }
}
