/*
 * Stateless RxJava Func1 that maps each Boolean through the static
 * `MainMapActivity._lambda$onClick$1`.
 */
package com.teldania.nekso.activities;

import rx.functions.Func1;

final class MainMapActivity$$Lambda$2 implements Func1 {
   /**
    * Holds no activity, so this one instance is returned on every factory call.
    */
   private static final MainMapActivity$$Lambda$2 instance = new MainMapActivity$$Lambda$2();

   private MainMapActivity$$Lambda$2() {
   }

   public static Func1 lambdaFactory$() {
      return instance;
   }

   public Object call(Object obj) {
      return MainMapActivity._lambda$onClick$1((Boolean) obj);
   }
}
