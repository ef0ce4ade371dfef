/*
 * When the view it is attached to is clicked, closes the dialog it was built with by dismissing it
 * and then cancelling it.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.app.Dialog;
import android.view.View;

final class CancelDialogClickListener implements  View.OnClickListener {
    final NewOngoingActivity activity;
    final Dialog dialog;
    CancelDialogClickListener(NewOngoingActivity activity,Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
    this.dialog.dismiss();
    this.dialog.cancel();
    }
}
