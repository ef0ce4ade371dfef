/*
 * Binds one MainMapActivity as an RxJava Action1 that delivers each Boolean to the activity's
 * `_lambda$setupInputMode$36`.
 */
package com.teldania.nekso.activities;

import rx.functions.Action1;

final class MainMapActivity$$Lambda$37 implements Action1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$37(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Action1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$37(mainMapActivity);
   }

   public void call(Object obj) {
      // A null item passes the cast; a non-Boolean throws ClassCastException.
      this.arg$1._lambda$setupInputMode$36((Boolean) obj);
   }
}
