/*
 * Click listener attached to the success dialog that RatingActivity.showOkDialog builds; when it
 * fires, it dismisses the dialog it is given.
 */
package com.tornevo.cytevia.activities;

import cn.pedant.SweetAlert.SweetAlertDialog;

final class RatingActivity$5 implements SweetAlertDialog.OnSweetClickListener {

    final RatingActivity ratingActivity;

    RatingActivity$5(RatingActivity ratingActivity) {
        this.ratingActivity = ratingActivity;
    }

    @Override
    public final void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }
}
