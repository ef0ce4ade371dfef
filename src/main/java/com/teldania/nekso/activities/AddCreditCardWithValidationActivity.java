/*
 * Validates a newly entered card with the server before returning to the caller. On save it
 * submits the card token and payment method for the logged-in user, then marks the user profile as
 * having payment info and sets the activity result. Failures arrive in onApiFailed, which drops
 * the token and shows dialogs; declining a confirm dialog closes the screen.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.ExpectationFailException;
import com.teldania.nekso.exceptions.MercadoPagoException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.managers.UserProfileManager;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.RxHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AddCreditCardWithValidationActivity extends DefaultAddCreditCardActivity
        implements View.OnClickListener {

    /**
     * Started for a result with request code 380, so the caller's result handler receives what
     * setResult() reports.
     */
    public static void showForResult(final DefaultActivity activity) {
        Intent intent = new Intent(activity, AddCreditCardWithValidationActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 380);
    }

    @Override
    public void onMainEvent(@IdRes int viewId) {
        switch (viewId) {
            case R.id.btnSave:
                hideKeyboard();
                // Save does nothing until a card token exists. The steps run in sequence, so the
                // profile is updated only after the server accepts the card.
                if (token != null) {
                    addSubscription(showWaiting(getString(R.string.enter_coupon)).flatMap(in -> {
                        mDialogProcessingPayment = in;
                        return Constants.BUSINESS_DELEGATE.getPaymentBI().validateCard
                                (SessionManager.getUserId(this), token.getId(),
                                        getPaymentMethod().getId());
                    }).flatMap(in -> {
                        return UserProfileManager.getUserProfile(AddCreditCardWithValidationActivity.this);

                    }).flatMap(in -> {
                        in.setHasPaymentInfo(true);
                        return UserProfileManager.setUserProfile(AddCreditCardWithValidationActivity.this, in);

                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(in -> {
                                setResult();
                            }, RxHelper.onFail(this)));
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Dialog subscriptions end as soon as the screen leaves the foreground, not only on
        // destroy.
        RxHelper.unsubscribeIfNotNull(mDialogProcessingPayment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        RxHelper.unsubscribeIfNotNull(mDialogProcessingPayment);
    }

    @Override
    protected void onApiFailed(NeksoException error) {
        // Shared by the confirm dialogs: a false answer finishes the activity, and a true answer
        // keeps it open so the user can enter another card.
        final Action1<Boolean> finalAction = in -> {
            if (!in) {
                finish();
            }
        };
        // Without a token, save stays inert until a new card token is set.
        token = null;

        if (error instanceof MercadoPagoException) {

            String errorMessage = getMercadoPagoErrorMessage(this, error.getCode());
            if (errorMessage == null) {
                RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                mDialogSubscription = DialogHelper.showConfirmDialog(this, R.string.lbl_rating_tooltip_comments,
                        R.string.hint_city,
                        R.string.dlg_btn_yes,
                        R.string.lbl_ride_history_rides_of_week).
                        subscribeOn(AndroidSchedulers.mainThread()).subscribe(finalAction, RxHelper.onFail(this));

            } else {
                mercadoPagoErrorHandler(error);
            }

        } else if (error instanceof ExpectationFailException) {
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            // Code 659 shows an OK dialog that finishes the activity; every other expectation
            // failure uses a confirm dialog handled by finalAction.
            if (error.getCode() == 659) {
                mDialogSubscription =
                        DialogHelper.showOkDialog(this, getString(R.string.error_server_recommended_version), error.getDetailMessage()).
                                subscribeOn(AndroidSchedulers.mainThread()).subscribe(RxHelper.finishActivity(this), RxHelper.onFail(this));
            } else {
                mDialogSubscription = DialogHelper.showConfirmDialog(this, error.getDetailMessage(),
                        R.string.hint_city,
                        R.string.dlg_btn_yes,
                        R.string.hint_coupon).subscribeOn(AndroidSchedulers.mainThread()).subscribe(finalAction, RxHelper.onFail(this));
            }
        }
    }
}
