/*
 * Bottom-sheet callback that passes each float offset it receives to
 * NewPaymentActivity.applySheetOffset. The int overload does nothing.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.support.design.widget.BottomSheetBehavior;

final class NewPaymentActivity$27 extends BottomSheetBehavior.BottomSheetCallback {
    final NewPaymentActivity this$0;

    NewPaymentActivity$27(NewPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void a(float slideOffset) {
        NewPaymentActivity.applySheetOffset(this.this$0, slideOffset);
    }

    @Override
    public final void a(int newState) {
    }
}
