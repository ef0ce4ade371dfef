/*
 * Click listener that closes the dialog it was built with by calling dismiss and then cancel on
 * it.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final NewPaymentActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(final NewPaymentActivity newPaymentActivity, Dialog dialog) {
        this.activity = newPaymentActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.dialog.cancel();
    }
}
