/*
 * Animation listener that sets the activity's favorite locations panel (favoriteLocationRl) to
 * GONE once the animation it is attached to ends, so the panel also stops taking layout space.
 */
package com.tornevo.cytevia.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FavoriteLocationHideListener extends AnimatorListenerAdapter {

    private final NewMainMapActivity activity;

    FavoriteLocationHideListener(NewMainMapActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {

        activity.favoriteLocationRl.setVisibility(View.GONE);
        super.onAnimationStart(animator);
    }
}
