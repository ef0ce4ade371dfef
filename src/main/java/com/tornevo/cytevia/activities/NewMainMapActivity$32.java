/*
 * Animator listener that calls the activity's hideSearchingForLocation when the animation it is
 * attached to ends.
 */
package com.tornevo.cytevia.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class NewMainMapActivity$32 extends AnimatorListenerAdapter {
    final NewMainMapActivity activity;

    NewMainMapActivity$32(NewMainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationStart(animation);
        NewMainMapActivity$32.this.activity.hideSearchingForLocation();
    }
}
