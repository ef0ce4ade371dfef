/*
 * Binds one MainMapActivity as an RxJava Action1 that delivers each Config to the activity's
 * `_lambda$setupSubscriptions$13`.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Config;

import rx.functions.Action1;

final class MainMapActivity$$Lambda$16 implements Action1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$16(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Action1 lambdaFactory$(MainMapActivity mainMapActivity) {
      // Each call builds a new wrapper tied to the given activity, unlike the shared stateless
      // instances.
      return new MainMapActivity$$Lambda$16(mainMapActivity);
   }

   public void call(Object obj) {
      this.arg$1._lambda$setupSubscriptions$13((Config) obj);
   }
}
