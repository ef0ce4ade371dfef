/*
 * Binds one MainMapActivity as an RxJava Action1 that hands each Subscription to the activity's
 * `_lambda$closeApplication$22`.
 */
package com.teldania.nekso.activities;

import rx.Subscription;
import rx.functions.Action1;

final class MainMapActivity$$Lambda$24 implements Action1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$24(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Action1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$24(mainMapActivity);
   }

   public void call(Object obj) {
      // A non-Subscription item throws ClassCastException before reaching the activity.
      this.arg$1._lambda$closeApplication$22((Subscription) obj);
   }
}
