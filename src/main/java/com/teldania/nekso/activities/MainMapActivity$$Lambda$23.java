/*
 * Stateless RxJava Func1 that maps each Subscription through the static
 * `MainMapActivity._lambda$closeApplication$21`.
 */
package com.teldania.nekso.activities;

import rx.Subscription;
import rx.functions.Func1;

final class MainMapActivity$$Lambda$23 implements Func1 {
   /**
    * No activity is captured, so one shared instance serves every caller.
    */
   private static final MainMapActivity$$Lambda$23 instance = new MainMapActivity$$Lambda$23();

   private MainMapActivity$$Lambda$23() {
   }

   public static Func1 lambdaFactory$() {
      return instance;
   }

   public Object call(Object obj) {
      return MainMapActivity._lambda$closeApplication$21((Subscription) obj);
   }
}
