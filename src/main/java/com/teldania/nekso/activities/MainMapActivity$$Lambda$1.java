/*
 * Adapts one MainMapActivity to the TextView editor-action listener, handing each action's view,
 * action code and key event to the activity's `_lambda$setupReferences$0`.
 */
package com.teldania.nekso.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class MainMapActivity$$Lambda$1 implements TextView.OnEditorActionListener {
   private final MainMapActivity arg$1;

   private MainMapActivity$$Lambda$1(MainMapActivity mainMapActivity) {
      this.arg$1 = mainMapActivity;
   }

   public static TextView.OnEditorActionListener lambdaFactory$(MainMapActivity mainMapActivity) {
      return new MainMapActivity$$Lambda$1(mainMapActivity);
   }

   public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
      // The activity's boolean comes back unchanged, so the activity alone decides whether the
      // editor action counts as handled.
      return this.arg$1._lambda$setupReferences$0(textView, i, keyEvent);
   }
}
