/*
 * Stateless RxJava Func1 that passes each Boolean to the static
 * `MainMapActivity._lambda$setupSubscriptions$11` and returns its result.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$14 implements Func1 {
   /**
    * No activity is captured, so this single instance is shared by every factory call.
    */
   private static final MainMapActivity$$Lambda$14 instance = new MainMapActivity$$Lambda$14();

   private MainMapActivity$$Lambda$14() {
   }

   public static Func1 lambdaFactory$() {
      return instance;
   }

   public Object call(Object obj) {
      return MainMapActivity._lambda$setupSubscriptions$11((Boolean) obj);
   }
}
