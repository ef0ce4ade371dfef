/*
 * Bottom sheet callback that passes each float slide offset to the activity's updateSheetOffset;
 * the int overload does nothing.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.support.design.widget.BottomSheetBehavior;

class NewOngoingActivity$11 extends BottomSheetBehavior.BottomSheetCallback {
    final NewOngoingActivity activity;

    NewOngoingActivity$11(NewOngoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int newState) {
    }

    @Override
    public void a(float slideOffset) {
        this.activity.updateSheetOffset(this.activity, slideOffset);
    }
}
