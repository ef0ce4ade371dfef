/*
 * Lets a signed-in user enter the current and a new password and submit them to the session
 * service. show passes the user profile through the launching intent, and setupReferences reads it
 * back and sets up masking on both text fields. onClick toggles visibility for either field, or on
 * accept runs isValid and then changePassword. changePassword locks the buttons, shows progress
 * and subscribes to the server call. A success shows an OK dialog whose result closes the screen,
 * and unsubscribing the request restores the buttons and progress views.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.UnauthorizedException;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class ChangePasswordActivity extends DefaultActivity implements View.OnClickListener {

    // -------------------------------------------------------------------------------------------------------
    // Constants and variables
    // -------------------------------------------------------------------------------------------------------

    private static final String DATA_INTENT_USER_PROFILE = "com.teldania.nekso.intent.data.USER_PROFILE";

    /**
     * Read from the launching intent in setupReferences. changePassword uses its id, so it must be
     * set before accept is handled.
     */
    private UserProfile mUserProfile;

    /**
     * Both flags start false, matching the PasswordTransformationMethod set in setupReferences.
     * Each is handed to the shared toggle helper together with its own field and button, so the
     * two toggles are independent.
     */
    private AtomicBoolean mPasswordVisibility = new AtomicBoolean(false);
    private AtomicBoolean mNewPasswordVisibility = new AtomicBoolean(false);

    // -------------------------------------------------------------------------------------------------------
    // UI references
    // -------------------------------------------------------------------------------------------------------
    @Bind(R.id.txtPassword)
    protected EditText txtPassword;
    @Bind(R.id.txtNewPassword)
    protected EditText txtNewPassword;
    @Bind(R.id.lblMessage)
    protected TextView lblMessage;
    @Bind(R.id.btnVisibility)
    protected ImageView btnVisibility;
    @Bind(R.id.btnNewVisibility)
    protected ImageView btnNewVisibility;
    @Bind(R.id.btnAccept)
    protected Button btnAccept;
    @Bind(R.id.btnCancel)
    protected ImageButton btnCancel;
    @Bind(R.id.progressChangePassword)
    protected ProgressBar progressChangePassword;

    @Bind(R.id.lblChangePassword)
    protected TextView lblChangePassword;

    /**
     * Holds the pending change request. Each submit unsubscribes the previous one before replacing
     * it, and onDestroy unsubscribes it too.
     */
    private Subscription mSubscription;

    // -------------------------------------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------------------------------------

    /***
     * Show ChangePasswordActivity screen
     *
     * @param defaultActivity {@link DefaultActivity} who calls
     * @param userProfile     User Profile
     */
    public static void show(DefaultActivity defaultActivity, @NonNull UserProfile userProfile) {
        // The profile travels as a Serializable extra under DATA_INTENT_USER_PROFILE, the key
        // setupReferences reads it back with.
        Intent intent = new Intent(defaultActivity, ChangePasswordActivity.class);
        intent.putExtra(DATA_INTENT_USER_PROFILE, userProfile);
        defaultActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
    }

    @Override
    protected void onDestroy() {
        // Ends any pending change request so its callbacks do not run against a destroyed screen.
        // This also triggers the request's doOnUnsubscribe view reset.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        sendGAEvent(R.string.ga_category_ongoing_actions, R.string.ga_label_confirm, R.string.ga_label_driver_found);

        // Back closes the screen without checking for a pending request; onDestroy then
        // unsubscribes it.
        finish();
    }

    @Override
    protected void setupReferences() {
        setSessionNeeded();

        // setFinishOnTouchOutside exists only from Honeycomb onward, so older versions take the
        // other branch and clear the outside-touch watch flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

        mUserProfile = (UserProfile) getIntent().getSerializableExtra(DATA_INTENT_USER_PROFILE);

        // Both fields get the same font, input filters and masking. The app font is also passed
        // again to the visibility helper on each toggle.
        txtPassword.setTypeface(getAppContext().getFont());
        txtPassword.setFilters(Functions.getPasswordFilters());
        txtPassword.setTransformationMethod(new PasswordTransformationMethod());
        txtNewPassword.setTypeface(getAppContext().getFont());
        txtNewPassword.setFilters(Functions.getPasswordFilters());
        txtNewPassword.setTransformationMethod(new PasswordTransformationMethod());
    }

    @Override
    protected void onApiFailed(NeksoException pException) {
        // Only unauthorized failures are reported here, as an error on the current-password field.
        // Other NeksoException types produce no message from this method.
        if (pException instanceof UnauthorizedException) {
            setErrorMessage(txtPassword, lblMessage, R.string.dlg_msg_invalid_session);
        }
    }

    @Override
    @OnClick({R.id.btnVisibility, R.id.btnAccept, R.id.btnCancel, R.id.btnNewVisibility})
    public void onClick(View v) {
        // Visibility toggles run before the double-click check, so they respond to every click.
        // Only cancel and accept are guarded by isDoubleClick and preceded by hiding the keyboard.
        switch (v.getId()) {
            case R.id.btnVisibility:
                changePasswordVisibility();
                break;
            case R.id.btnNewVisibility:
                changeNewPasswordVisibility();
                break;
        }

        if (isDoubleClick()) {
            return;
        }
        hideKeyboard();
        switch (v.getId()) {

            case R.id.btnCancel:
                sendGAEvent(R.string.ga_category_ongoing_actions, R.string.ga_label_confirm, R.string.ga_label_driver_found);
                finish();
                break;

            case R.id.btnAccept:
                sendGAEvent(R.string.ga_category_ongoing_actions, R.string.ga_label_confirm, R.string.ga_label_facebook_connect);
                // When validation fails, the error set by isValid stays on screen and nothing is
                // sent.
                if (isValid()) {
                    changePassword();
                }
                break;
        }
    }

    @Override
    protected String getScreenName() {
        return "Change Password";
    }

    /**
     * Get current password value
     *
     * @return current password value
     */
    @NonNull
    public String getPassword() {
        // Trimmed, so leading and trailing spaces are neither counted by isValid nor sent to the
        // server. For example, "  abc123 " yields "abc123", length 6, which passes the minimum.
        return txtPassword.getText().toString().trim();
    }

    /**
     * Get current new password value
     *
     * @return new password value
     */
    @NonNull
    public String getNewPassword() {
        return txtNewPassword.getText().toString().trim();
    }

    // -------------------------------------------------------------------------------------------------------
    // Internal functionality
    // -------------------------------------------------------------------------------------------------------

    private boolean isValid() {
        // Errors from the previous attempt are cleared first. The checks then run in a fixed order
        // and stop at the first failure, so one message shows at a time: current empty, current
        // under 6, new empty, new under 6. For example, a current password "abc" (length 3) fails
        // the second check, and the new field is never examined.
        boolean valid = true;
        removeError(txtPassword, txtNewPassword);

        if (getPassword().length() == 0) {
            setErrorMessage(txtPassword, lblMessage, R.string.alert_input_password_current);
            valid = false;

        } else if (getPassword().length() < 6) {
            setErrorMessage(txtPassword, lblMessage, R.string.alert_input_min_password_length);
            valid = false;
        } else if (getNewPassword().length() == 0) {
            setErrorMessage(txtNewPassword, lblMessage, R.string.alert_input_new_password);
            valid = false;
        } else if (getNewPassword().length() < 6) {
            setErrorMessage(txtNewPassword, lblMessage, R.string.alert_input_min_password_length);
            valid = false;
        }

        return valid;
    }

    /**
     * Change password with the server
     */
    private void changePassword() {
        hideKeyboard();

        // When isConnected returns false, this method changes no views and sends nothing.
        if (isConnected()) {

            //setup views
            btnAccept.setEnabled(false);
            // Both buttons stay disabled while the request is pending, so accept cannot start a
            // second submit. The doOnUnsubscribe block re-enables them and hides the progress
            // views.
            btnCancel.setEnabled(false);
            progressChangePassword.setVisibility(View.VISIBLE);
            lblChangePassword.setVisibility(View.VISIBLE);


            //unsubscribe if not null
            RxHelper.unsubscribeIfNotNull(mSubscription);

            // The call takes the profile id and the trimmed passwords. Results are observed on the
            // main thread because every callback touches views. On success an OK dialog is shown
            // and its subscription is registered through addSubscription. Any value it emits
            // finishes the screen. Failures of either the request or the dialog go to
            // RxHelper.onFail.
            mSubscription = Constants.BUSINESS_DELEGATE
                    .getSessionBI()
                    .changePassword(mUserProfile.getId(), getPassword(), getNewPassword())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(() -> {
                        //reset views
                        btnAccept.setEnabled(true);
                        btnCancel.setEnabled(true);
                        progressChangePassword.setVisibility(View.GONE);
                        lblChangePassword.setVisibility(View.INVISIBLE);
                    })
                    .subscribe(response -> addSubscription(DialogHelper.showOkDialog(ChangePasswordActivity.this,
                            R.string.dlg_title_update_available,
                            R.string.dlg_title_choose_city, R.string.dlg_btn_edit)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(pActionType -> finish(),
                                    RxHelper.onFail(ChangePasswordActivity.this))), RxHelper.onFail(ChangePasswordActivity.this));
        }
    }

    /***
     * Show/Hide Password
     */
    private void changePasswordVisibility() {
        // The current-password toggle uses its own flag, field and button. The new-password toggle
        // below mirrors it with its own set.
        Functions.changePasswordVisibility(mPasswordVisibility, txtPassword, btnVisibility, getAppContext().getFont());
    }

    /***
     * Show/Hide New Password
     */
    private void changeNewPasswordVisibility() {
        Functions.changePasswordVisibility(mNewPasswordVisibility, txtNewPassword, btnNewVisibility, getAppContext().getFont());
    }
}
