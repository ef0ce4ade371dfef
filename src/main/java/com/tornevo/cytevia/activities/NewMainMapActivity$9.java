/*
 * Polling step that waits for reservationTv's width to change from the captured previousWidth,
 * then derives reservationOffsetX and stops the subscription. promotionTitleOffset counts elapsed
 * milliseconds, 30 per call, as a timeout.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import rx.functions.Action1;

final class NewMainMapActivity$9 implements Action1 {
    final NewMainMapActivity activity;
    final int previousWidth;

    NewMainMapActivity$9(NewMainMapActivity activity, int previousWidth) {
        this.activity = activity;
        this.previousWidth = previousWidth;
    }

    @Override
    public final void call(Object obj) {
        Log.i(NewMainMapActivity.TAG3, "getWidthOfPromotionBarToSetTitleBounds => after 30 millis => width: " + this.activity.reservationTv.getWidth());

        // Starting from 0, the 34th call reaches 1020, the first value above 1000, which resets
        // the counter and unsubscribes.
        this.activity.promotionTitleOffset = this.activity.promotionTitleOffset + 30;
        if (this.activity.promotionTitleOffset > 1000) {
            Log.i(NewMainMapActivity.TAG3, "getWidthOfPromotionBarToSetTitleBounds => after 30 millis => More than 1 seconds has been passed");
            this.activity.promotionTitleOffset = 0;
            this.activity.promotionTitleSubscription.unsubscribe();
        }
        // This check still runs on the call that hit the timeout.
        if (this.activity.reservationTv.getWidth() != this.previousWidth) {
            Log.i(NewMainMapActivity.TAG3, "getWidthOfPromotionBarToSetTitleBounds => after 30 millis => Width has changed, going to do initial jobs");
            // Integer arithmetic runs before the float cast: reservationRl 401 gives 392, and
            // minus tv 200 and arrow 24 that yields 168.0.
            this.activity.reservationOffsetX = ((float) ((this.activity.reservationRl.getWidth() * 98) / 100)) - ((float) this.activity.reservationTv.getWidth()) - ((float) this.activity.reservationDoubleArrow.getWidth());
            this.activity.promotionTitleSubscription.unsubscribe();
            return;
        }
        Log.i(NewMainMapActivity.TAG3, "getWidthOfPromotionBarToSetTitleBounds => after 30 millis => Width has not changed, waiting for another 30millis");
    }
}
