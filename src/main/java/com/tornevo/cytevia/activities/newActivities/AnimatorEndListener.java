/*
 * Hides the activity's internet-check text view when the animation this listener is attached to
 * finishes.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class AnimatorEndListener extends AnimatorListenerAdapter {
    final NewOngoingActivity activity;

    AnimatorEndListener(NewOngoingActivity newOngoingActivity) {
        this.activity = newOngoingActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationStart(animation);
        // INVISIBLE, not GONE, so the view keeps its space in the layout and nothing around it
        // shifts.
        activity.checkInternetTv.setVisibility(View.INVISIBLE);
    }
}
