/*
 * Animator listener that calls access$11200 on the activity as soon as the animation it is
 * attached to starts.
 */
package com.tornevo.cytevia.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class NewMainMapActivity$31 extends AnimatorListenerAdapter {
    final NewMainMapActivity activity;

    NewMainMapActivity$31(NewMainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        NewMainMapActivity.access$11200( NewMainMapActivity$31.this.activity);
    }
}
