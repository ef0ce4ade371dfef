/*
 * Shakes the favorite-location next button every five seconds. When the countdown finishes it
 * plays the shake animation, then calls start() on itself, so the cycle repeats until cancel() is
 * called on the timer.
 */
package com.tornevo.cytevia.activities;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.passenger.R;

final class NewMainMapActivity$28 extends CountDownTimer {
    final NewMainMapActivity activity;

    NewMainMapActivity$28(NewMainMapActivity activity) {
        // The timer runs 5000 ms with a tick every 1000 ms. onTick is empty, so only the finish at
        // five seconds has any effect.
        super(5000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The animation is loaded again from the application context on each finish before it is
        // started on the button.
        this.activity.favoriteLocationNextBtn.startAnimation(AnimationUtils.loadAnimation((NeksoApplication) this.activity.getApplication(), R.anim.favorite_location_next_btn_shaking));
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupFavoriteLocationButtonAnimation => Time to animate!");
        // Restart so the button keeps shaking every five seconds.
        start();
    }
}
