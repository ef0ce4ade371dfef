/*
 * Binds one MainMapActivity as an RxJava Action1 that delivers each Address to the activity's
 * `_lambda$setupSubscriptions$10`.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.models.Address;

import rx.functions.Action1;

final class MainMapActivity$$Lambda$13 implements Action1 {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$13(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static Action1 lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$13(mainMapActivity);
   }

   public void call(Object obj) {
      // Nothing is returned; a non-Address item throws ClassCastException at this cast.
      this.arg$1._lambda$setupSubscriptions$10((Address) obj);
   }
}
