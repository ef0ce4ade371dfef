/*
 * Binds one MainMapActivity as an RxJava Action1 that delivers each UserProfile to the activity's
 * `_lambda$postRideRequest$18`.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.UserProfile;

import rx.functions.Action1;

final class MainMapActivity$$Lambda$21 implements Action1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$21(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Action1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$21(mainMapActivity);
   }

   public void call(Object obj) {
      // A non-UserProfile item throws ClassCastException here before the activity sees it.
      this.arg$1._lambda$postRideRequest$18((UserProfile) obj);
   }
}
