/*
 * Runnable that shows the owning activity's shared globalAlertDialog with a generic error message
 * unless it is already visible; unlike showAlertDialogAndCloseActivity, clicking only dismisses
 * the dialog.
 */
package com.tornevo.cytevia.activities;

import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

public final class GlobalAlertRunnable implements Runnable{

    /**
     * Reads the package-private globalAlertDialog, so this class must stay in DefaultActivity's
     * package.
     */
    final DefaultActivity activity;

    public GlobalAlertRunnable(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.globalAlertDialog.isShowing()) {
            Log.i(DefaultActivity.TAG, "FUNCTION : showAlertDialog => globalAlertDialog is not showing");
            activity.globalAlertDialog.a("خطا")
                    .b("متاسفانه مشکلی پیش آمده لطفا بعدا دوباره تلاش کنید")
                    .d("باشه").show();
            activity.globalAlertDialog.b = new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog sweetAlertDialog) {
                    activity.globalAlertDialog.dismiss();
                }
            };
        }
    }
}
