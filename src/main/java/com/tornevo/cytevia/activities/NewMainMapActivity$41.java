/*
 * Top sheet callback whose state-change handler only writes an info log. It changes nothing in the
 * activity.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import com.tornevo.cytevia.views.TopSheetBehavior;

class NewMainMapActivity$41 extends TopSheetBehavior.TopSheetCallback {
    final NewMainMapActivity activity;

    NewMainMapActivity$41(NewMainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged() {
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : openTopSheet = > onStateChanged");
    }
}
