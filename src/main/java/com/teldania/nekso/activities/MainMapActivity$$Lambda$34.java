/*
 * Binds one MainMapActivity as an RxJava Func1 that maps each GoogleMap through the activity's
 * `_lambda$setupInputMode$33`.
 */
package com.teldania.nekso.activities;

import com.google.android.gms.maps.GoogleMap;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$34 implements Func1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$34(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Func1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$34(mainMapActivity);
   }

   public Object call(Object obj) {
      // The activity's return value is passed on unchanged; a non-GoogleMap argument fails the
      // cast.
      return this.arg$1._lambda$setupInputMode$33((GoogleMap) obj);
   }
}
