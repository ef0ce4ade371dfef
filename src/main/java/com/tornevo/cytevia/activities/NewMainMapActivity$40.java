/*
 * Action that restarts the shake animation on the reservation double-arrow view for each value it
 * receives. The value itself is ignored.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;
import android.view.animation.AnimationUtils;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.passenger.R;

import rx.functions.Action1;

class NewMainMapActivity$40 implements Action1 {
    final NewMainMapActivity activity;

    NewMainMapActivity$40(NewMainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object object) {
        // This reuses the favorite-location button's shaking animation resource, loaded from the
        // application context on every call.
        NewMainMapActivity$40.this.activity.reservationDoubleArrow.startAnimation(AnimationUtils.loadAnimation((NeksoApplication) NewMainMapActivity$40.this.activity.getApplication(), R.anim.favorite_location_next_btn_shaking));
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupReservationDoubleArrowsAnimation => Time to animate!");
    }
}
