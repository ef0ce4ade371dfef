/*
 * Binds one MainMapActivity as an RxJava Func1 that maps each LatLng through the activity's
 * `_lambda$setupInputMode$34`.
 */
package com.teldania.nekso.activities;

import com.google.android.gms.maps.model.LatLng;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$35 implements Func1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$35(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Func1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$35(mainMapActivity);
   }

   public Object call(Object obj) {
      // The activity's result is returned unchanged; a non-LatLng argument throws
      // ClassCastException.
      return this.arg$1._lambda$setupInputMode$34((LatLng) obj);
   }
}
