/*
 * Binds one MainMapActivity as an RxJava Action1, so each emitted item reaches the activity's
 * `_lambda$setupSubscriptions$7` as a CameraPosition.
 */
package com.teldania.nekso.activities;

import com.google.android.gms.maps.model.CameraPosition;

import rx.functions.Action1;

final class MainMapActivity$$Lambda$10 implements Action1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$10(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Action1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$10(mainMapActivity);
   }

   public void call(Object obj) {
      // An item that is not a CameraPosition throws ClassCastException here, before the activity
      // is reached.
      this.arg$1._lambda$setupSubscriptions$7((CameraPosition) obj);
   }
}
