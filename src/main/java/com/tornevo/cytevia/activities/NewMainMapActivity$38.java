/*
 * Polls on each interval tick until the activity's reservationOffsetX is non-zero. It then slides
 * reservationRl to that X offset over headerHideDuration and unsubscribes
 * reservationHeaderSubscription. Polling also stops after tick 20 whether or not the slide
 * happened.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import rx.Subscriber;

class NewMainMapActivity$38 extends Subscriber<Long> {
    final NewMainMapActivity activity;

    NewMainMapActivity$38(NewMainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewMainMapActivity.TAG3, "FUNCTION : showReservationHeaderWithAnimation => interval => ERROR =>  " + e.toString());
        e.printStackTrace();
    }

    @Override
    public void onNext(Long interval) {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : showReservationHeaderWithAnimation => interval => " + interval);
        // While reservationOffsetX is exactly 0.0, no animation is started and polling continues
        // to the next tick.
        if (NewMainMapActivity$38.this.activity.reservationOffsetX != 0.0f) {
            Log.i(NewMainMapActivity.TAG3, "FUNCTION : showReservationHeaderWithAnimation => interval => promotionHeader ! 0 => " + NewMainMapActivity$38.this.activity.reservationOffsetX);
            // setListener(null) clears any listener left on the view's reused property animator
            // from an earlier animation.
            NewMainMapActivity$38.this.activity.reservationRl.animate().setDuration(NewMainMapActivity$38.this.activity.headerHideDuration).translationX(NewMainMapActivity$38.this.activity.reservationOffsetX).setListener(null);
            NewMainMapActivity$38.this.activity.reservationHeaderSubscription.unsubscribe();
        }
        // Give up polling after twenty ticks.
        if (interval.longValue() > 20) {
            // Example: with ticks counting 0, 1, 2 and so on, the first value above 20 is 21, so
            // that tick ends polling even if the offset stayed 0.
            NewMainMapActivity$38.this.activity.reservationHeaderSubscription.unsubscribe();
        }
    }
}
