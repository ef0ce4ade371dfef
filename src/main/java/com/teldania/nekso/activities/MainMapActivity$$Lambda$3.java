/*
 * Binds one MainMapActivity as an RxJava Func1 that maps each Boolean through the activity's
 * `_lambda$onClick$2`.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$3 implements Func1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$3(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Func1 lambdaFactory$(MainMapActivity mainMapActivity) {
      // Unlike the stateless variant, every call creates a new wrapper holding the given activity.
      return new MainMapActivity$$Lambda$3(mainMapActivity);
   }

   public Object call(Object obj) {
      return this.arg$1._lambda$onClick$2((Boolean) obj);
   }
}
