/*
 * Binds one MainMapActivity as an RxJava Func1 that maps Void items through the activity's
 * `_lambda$setupInputMode$23`.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$25 implements Func1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$25(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Func1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$25(mainMapActivity);
   }

   public Object call(Object obj) {
      // Void cannot be instantiated, so the only argument that passes this cast is null.
      return this.arg$1._lambda$setupInputMode$23((Void) obj);
   }
}
