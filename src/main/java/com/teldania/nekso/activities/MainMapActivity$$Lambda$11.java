/*
 * Binds one MainMapActivity as an RxJava Func1 that maps each CameraPosition through the
 * activity's `_lambda$setupSubscriptions$8`.
 */
package com.teldania.nekso.activities;

import com.google.android.gms.maps.model.CameraPosition;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$11 implements Func1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$11(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Func1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$11(mainMapActivity);
   }

   public Object call(Object obj) {
      // The activity's return value becomes this function's result as is; a non-CameraPosition
      // argument throws ClassCastException.
      return this.arg$1._lambda$setupSubscriptions$8((CameraPosition) obj);
   }
}
