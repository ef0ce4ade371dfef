/*
 * Binds one MainMapActivity as an RxJava Func1 that maps each Address through the activity's
 * `_lambda$setupSubscriptions$9`.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Address;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$12 implements Func1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$12(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Func1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$12(mainMapActivity);
   }

   public Object call(Object obj) {
      // The result passes through untouched; any argument that is not an Address fails the cast
      // first.
      return this.arg$1._lambda$setupSubscriptions$9((Address) obj);
   }
}
