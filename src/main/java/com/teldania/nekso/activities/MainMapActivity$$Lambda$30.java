/*
 * Binds one MainMapActivity as an argument-free RxJava Action0 that runs the activity's
 * `_lambda$setupInputMode$29`.
 */
package com.teldania.nekso.activities;

import rx.functions.Action0;

final class MainMapActivity$$Lambda$30 implements Action0 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$30(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Action0 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$30(mainMapActivity);
   }

   public void call() {
      // Takes no input, so each invocation simply triggers the activity method once.
      this.arg$1._lambda$setupInputMode$29();
   }
}
