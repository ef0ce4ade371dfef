/*
 * Binds one MainMapActivity as an RxJava Action1 that hands each GoogleMap to the activity's
 * `_lambda$setRideRequest$14`.
 */
package com.teldania.nekso.activities;

import com.google.android.gms.maps.GoogleMap;

import rx.functions.Action1;

final class MainMapActivity$$Lambda$17 implements Action1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$17(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Action1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$17(mainMapActivity);
   }

   public void call(Object obj) {
      // A non-GoogleMap item throws ClassCastException here before the activity sees it.
      this.arg$1._lambda$setRideRequest$14((GoogleMap) obj);
   }
}
