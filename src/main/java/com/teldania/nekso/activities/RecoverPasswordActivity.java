/*
 * Runs the password recovery screen. It shows the email passed in the intent and checks it when
 * the recover button is pressed. It then asks the session service to recover the password,
 * confirms with an OK dialog and finishes. mSubscription holds whichever request or error display
 * is current and is cancelled in onDestroy. onApiFailed turns the button back on and hides the
 * spinner, and it shows the user-not-found text through temporalError only for NotFoundException.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.NotFoundException;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class RecoverPasswordActivity extends DefaultActivity implements View.OnClickListener {

    private static final String DATA_INTENT_EMAIL = "com.teldania.nekso.intent.data.EMAIL";
    private Subscription mSubscription;
    @Bind(R.id.lblHowItWorks) protected Button btnRecover;
    @Bind(R.id.lblAppVersion) protected TextView txtEmail;
    @Bind(R.id.imgBack) protected ProgressBar progressRecoverStatus;
    @Bind(R.id.viewPageDescription) protected TextView lblErrorMessage;
    @Bind(R.id.pagerTutorial) protected TextView lblRecoverStatus;

    /**
     * The email is marked non-null and is read back in setupReferences to prefill the field.
     */
    public static void show(DefaultActivity activity, @NonNull String email) {
        activity.startActivity(new Intent(activity, RecoverPasswordActivity.class)
                .putExtra(DATA_INTENT_EMAIL, email));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
    }

    @Override
    protected void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void setupReferences() {
        // setFinishOnTouchOutside exists only from API 11. Older versions clear
        // FLAG_WATCH_OUTSIDE_TOUCH instead, so touches outside the window are not reported to it.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
        txtEmail.setText(getIntent().getStringExtra(DATA_INTENT_EMAIL));
    }

    @Override
    protected void onApiFailed(NeksoException throwable) {
        btnRecover.setClickable(true);
        progressRecoverStatus.setVisibility(View.GONE);
        if (throwable instanceof NotFoundException) {
            // The previous subscription is cancelled before it is replaced, so only one error
            // display runs at a time.
            RxHelper.unsubscribeIfNotNull(mSubscription);
            mSubscription = temporalError(getString(R.string.alert_lbl_user_not_found)
                    , lblRecoverStatus)
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
        }
    }

    @Override
    @OnClick({R.id.lblHowItWorks})
    public void onClick(View v) {
        // Taps that isDoubleClick flags are ignored entirely, including hiding the keyboard.
        if (!isDoubleClick()) {
            hideKeyboard();
            switch (v.getId()) {
                case R.id.lblHowItWorks: {
                    sendGAEvent(R.string.ga_category_rate_communication
                            , R.string.ga_label_confirm
                            , R.string.ga_label_share);
                    if (isValid()) {
                        // The button stays unclickable and the spinner visible until onApiFailed
                        // reverses both, or until the screen closes on success.
                        btnRecover.setClickable(false);
                        progressRecoverStatus.setVisibility(View.VISIBLE);
                        lblRecoverStatus.setVisibility(View.VISIBLE);
                        lblRecoverStatus.setText(R.string.lbl_payment_default_number);
                        lblRecoverStatus.setTextColor(getColorResource(R.color.Grey));
                        // The success path runs on the main thread: the Void result opens the OK
                        // dialog, and the dialog's Boolean answer reaches closeOnRecovered.
                        mSubscription = Constants.BUSINESS_DELEGATE.getSessionBI()
                                .recoverPassword(getEmail())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(this::showPasswordChangedDialog)
                                .subscribe(this::closeOnRecovered, RxHelper.onFail(this));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    Observable showPasswordChangedDialog(Void response) {
        return DialogHelper.showOkDialog(this
                , R.string.dlg_title_password_changed
                , R.string.lbl_my_cards_verifity_email
                , R.string.payment_info).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Finishes whatever the dialog answer is.
     */
    void closeOnRecovered(Boolean response) {
        finish();
    }

    public String getEmail() {
        return txtEmail.getText().toString().trim();
    }

    private boolean isValid() {
        // The checks run in order and stop at the first failure. Empty text shows
        // alert_input_email, and text failing Functions.isValidEmailAddress shows
        // alert_input_valid_email. A valid address hides the error with INVISIBLE, which keeps its
        // space in the layout.
        boolean valid = true;
        if (getEmail() == null || getEmail().length() == 0) {
            lblErrorMessage.setText(R.string.alert_input_email);
            lblErrorMessage.setVisibility(View.VISIBLE);
            valid = false;
        } else if (!Functions.isValidEmailAddress(getEmail())) {
            lblErrorMessage.setText(R.string.alert_input_valid_email);
            lblErrorMessage.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            lblErrorMessage.setVisibility(View.INVISIBLE);
        }
        return valid;
    }

    @Override
    protected String getScreenName() {
        return "Recover Password";
    }
}
