/*
 * Binds one MainMapActivity as an RxJava Func1 that maps each Geolocation through the activity's
 * `_lambda$setupInputMode$30`.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Geolocation;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$31 implements Func1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$31(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Func1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$31(mainMapActivity);
   }

   public Object call(Object obj) {
      // The activity's result is returned unchanged; a non-Geolocation argument throws
      // ClassCastException.
      return this.arg$1._lambda$setupInputMode$30((Geolocation) obj);
   }
}
