/*
 * Shows a profile form with picture, names, national code, email, password, country code, phone
 * and referral code, and decides whether it may be submitted. isValid runs an ordered chain of
 * checks and shows only the first failing one. Email, phone and national code each also carry a
 * three-state duplicate flag: text edits reset it, losing focus asks UserService whether the value
 * is taken, and the setters mark values loaded from elsewhere as accepted. While resumed, a
 * combined text-change stream checks each field as the user types and deletes a leading zero from
 * the phone. The picture comes from a bottom-sheet dialog that starts the camera or gallery, and
 * its result arrives in onActivityResult. mActivity is set in onActivityCreated, and most handlers
 * depend on that having run.
 */
package com.teldania.nekso.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.RestClient.Services.UserService;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.business.IBottonSheetsPicture;
import com.teldania.nekso.models.FacebookInfo;
import com.teldania.nekso.models.ReferenceInfo;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.ICollapsableMenuItem;
import com.teldania.nekso.views.IMainAction;
import com.teldania.nekso.views.IUserProfileActivity;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.tornevo.cytevia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The host activity must implement both IUserProfileActivity and IMainAction, because
 * onActivityCreated casts it to each one. A host that does not implement them fails with
 * ClassCastException.
 */
public class UserProfileFragment extends DefaultFragment implements View.OnClickListener, ICollapsableMenuItem, IBottonSheetsPicture {


    /**
     * Bundle key that onSaveInstanceState uses to store mBitmapPictureUser and onActivityCreated
     * uses to read it back.
     */
    private static final String BITMAP_PICTURE_USER_STORAGE_KEY = "com.teldania.nekso.BITMAP_PICTURE_USER";
    @Bind(R.id.viewUserDetails)
    public ImageView imgPictureUser;
    @Bind(R.id.action_delete)
    protected TextView txtPictureUser;
    @Bind(R.id.progressLayout)
    protected EditText txtFirstName;
    @Bind(R.id.refreshLayout)
    protected EditText txtLastName;
    @Bind(R.id.txtNationalCode)
    protected EditText txtNationalCode;
    @Bind(R.id.tilNationalCode)
    protected View tilNationalCode;
    /**
     * An autocomplete field, whose dropdown setEmailAdapter fills with the device's account emails
     * once the GET_ACCOUNTS permission check passes.
     */
    @Bind(R.id.lblAppVersion)
    protected AutoCompleteTextView txtEmail;
    @Bind(R.id.txtPassword)
    protected EditText txtPassword;
    @Bind(R.id.btnVisibility)
    protected ImageView btnVisibility;
    @Bind(R.id.btnCountryCode)
    protected EditText btnCountryCode;
    @Bind(R.id.txtPhone)
    protected EditText txtPhone;
    @Bind(R.id.drawerLayout)
    protected LinearLayout lylPassword;

    @Bind(R.id.tilConfirmEmail)
    protected TextInputLayout tilConfirmEmail;
    @Bind(R.id.txtReferralCode)
    protected EditText txtRefCode;

    @Bind(R.id.referralPlace)
    protected LinearLayout referralPlace;

    @Bind(R.id.lblError)
    protected TextView lblError;

    @Bind(R.id.fabSaveUserProfile)
    protected Button fabSaveUserProfile;
    /**
     * Stays null until a picture is captured, picked, set or restored. isValid accepts a non-null
     * bitmap even when hasBitmap is false.
     */
    public Bitmap mBitmapPictureUser;
    private DefaultActivity mActivity;
    private IMainAction mIMainAction;
    /**
     * Shared toggle state passed to Functions.changePasswordVisibility on each tap of
     * btnVisibility. It starts false.
     */
    private final AtomicBoolean mPasswordVisibility = new AtomicBoolean(false);
    /**
     * mSubscription holds the live-validation stream and mDialogSubscription holds the country
     * picker. Both are cancelled in onPause.
     */
    private Subscription mSubscription, mDialogSubscription;
    private String[] countriesCodes, countriesNames;
    protected MenuItem menuActionConfirm;

    /**
     * Created only in setupSubscriptions, so it stays null until the first onResume. It is
     * replaced on every resume.
     */
    private DialogPhotoFragment bsdFragment;
    // Whether a user picture is available; validation requires one unless a bitmap is set.
    private boolean hasBitmap;

    // Set when the user has picked a new picture.
    private boolean hasNewPicture;
    /**
     * When non-null, isValid skips both password checks and setFacebookSignUpInfo hides the
     * password input.
     */
    private FacebookInfo facebookInfo;

    private String originalEmail = null;
    private ReferenceInfo referenceInfo;

    /**
     * Each flag starts as notChecked and goes back to it after any edit of its field. A server
     * reply sets it to checkedOk or checkedDuplicate, and the setters set it to checkedOk.
     */
    private DuplicateCheckState emailChecked = DuplicateCheckState.notChecked,
            phoneChecked = DuplicateCheckState.notChecked,
            nationalCodeChecked = DuplicateCheckState.notChecked;

    /**
     * Values loaded through setEmail, setPhone and setNationalCode. isValid treats a field whose
     * text matches one of these, ignoring case, as already checked.
     */
    private String userEmail = null;
    private String userphone = null;
    private String userNationalCode = null;

    private boolean isCollapsed;

    private void changePasswordVisibility() {
        Functions.changePasswordVisibility(mPasswordVisibility, txtPassword, btnVisibility, mActivity.getAppContext().getFont());
    }

    /**
     * Returns true only when no branch of the chain matches. Checks run in a fixed order and only
     * the first failure is shown. For example, with no picture and a bad phone, only the picture
     * error appears. The last three branches do not mark a field; they show a toast asking the
     * user to wait for a duplicate check and move focus.
     */
    public boolean isValid() {
        boolean ret = false;
        if (userNationalCode != null && txtNationalCode.getText().toString().equalsIgnoreCase(userNationalCode))
            nationalCodeChecked = DuplicateCheckState.checkedOk;
        if (userphone != null && txtPhone.getText().toString().equalsIgnoreCase(userphone))
            phoneChecked = DuplicateCheckState.checkedOk;
        if (userEmail != null && txtEmail.getText().toString().equalsIgnoreCase(userEmail))
            emailChecked = DuplicateCheckState.checkedOk;
        // Clears the markers left by the previous call, so only this call's error stays visible.
        mActivity.removeError(txtPictureUser, txtFirstName, txtLastName, txtEmail, txtPassword, txtPhone);

        lblError.setText("");
        if (!hasBitmap && mBitmapPictureUser == null) {
            mActivity.setErrorMessage(txtPictureUser, lblError, R.string.alert_input_user_picture);
        } else if (!Functions.isValidPhoneNumber(getCountryCode() + getPhone())) {
            mActivity.setErrorMessage(txtPhone, lblError, R.string.alert_input_valid_phone);
        } else if (emailChecked == DuplicateCheckState.checkedDuplicate) {
            mActivity.setErrorMessage(txtEmail, lblError, R.string.alert_duplicate_email);
        } else if (phoneChecked == DuplicateCheckState.checkedDuplicate) {
            mActivity.setErrorMessage(txtPhone, lblError, R.string.alert_duplicate_phone);

        } else if (getFirstName().length() == 0) {
            mActivity.setErrorMessage(txtFirstName, lblError, R.string.alert_input_first_name);
        } else if (!Functions.isValidName(getFirstName())) {
            mActivity.setErrorMessage(txtFirstName, lblError, R.string.alert_input_valid_first_name);
        } else if (getLastName().length() == 0) {
            mActivity.setErrorMessage(txtLastName, lblError, R.string.alert_input_last_name);
        } else if (!Functions.isValidName(getLastName())) {
            mActivity.setErrorMessage(txtLastName, lblError, R.string.alert_input_valid_last_name);
        } else if (getEmail().length() == 0) {
            mActivity.setErrorMessage(txtEmail, lblError, R.string.alert_input_email);
        } else if (!Functions.isValidEmailAddress(getEmail())) {
            mActivity.setErrorMessage(txtEmail, lblError, R.string.alert_input_valid_email);
        } else if (facebookInfo == null && getPassword().length() == 0) {
            mActivity.setErrorMessage(txtPassword, lblError, R.string.alert_input_password);
        } else if (facebookInfo == null && getPassword().length() < 6) {
            mActivity.setErrorMessage(txtPassword, lblError, R.string.alert_input_min_password_length);
        } else if (getPhone().length() < 10) {
            mActivity.setErrorMessage(txtPhone, lblError, R.string.alert_input_phone);
        } else if (getNationalCode().length() != 10) {
            mActivity.setErrorMessage(txtNationalCode, lblError, R.string.alert_input_other_controller);
        } else if (nationalCodeChecked == DuplicateCheckState.checkedDuplicate) {
            mActivity.setErrorMessage(txtNationalCode, lblError, R.string.alert_input_other_controller);
        } else if(nationalCodeChecked == DuplicateCheckState.notChecked){
            Toast msg = Toast.makeText(getActivity(), getString(R.string.com_facebook_send_button_text), Toast.LENGTH_SHORT);
            msg.show();
            txtPhone.requestFocus();
        } else if(emailChecked == DuplicateCheckState.notChecked){
            Toast msg = Toast.makeText(getActivity(), getString(R.string.com_facebook_loginview_log_in_button_long), Toast.LENGTH_SHORT);
            msg.show();
            txtPhone.requestFocus();
        } else if(phoneChecked == DuplicateCheckState.notChecked ){
            Toast msg = Toast.makeText(getActivity(), getString(R.string.com_facebook_share_button_text), Toast.LENGTH_SHORT);
            msg.show();
            txtEmail.requestFocus();
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Handles only RESULT_OK. Code 9074 matches the camera request in showCapturePicture, and 9064
     * matches every gallery request in this class. Other codes and cancelled results leave the
     * picture unchanged. super is called in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Capture camera's picture result
                case 9074:
                    mBitmapPictureUser = Functions.getBitmapFromCamera();
                    imgPictureUser.setImageBitmap(mBitmapPictureUser);
                    // Both flags are set, so the picture check in isValid passes and
                    // isHasNewPicture reports the change.
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
                // Pick from gallery's picture result
                case 9064:
                    Bitmap bmp = Functions.getBitmapFromGallery(data, mActivity);
                    mBitmapPictureUser = bmp;
                    imgPictureUser.setImageBitmap(mBitmapPictureUser);
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only for request code 127; for any other code the loop exits at once. The gallery
        // opens on the first READ_EXTERNAL_STORAGE entry that was granted.
        for (int i = 0; i < permissions.length && requestCode == 127; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permissions[i]) &&
                    grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                Functions.pickGalleryPicture(this, 9064);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked and
        // menuActionConfirm stays null.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_form, container, false);
        ButterKnife.bind(this, view);

        // The two arrays are read as parallel lists: a selector index into the names picks the
        // code at the same index. The field starts with the first code.
        countriesCodes = getResources().getStringArray(R.array.countries_codes);
        countriesNames = getResources().getStringArray(R.array.countries_names);
        btnCountryCode.setText(countriesCodes[0]);
        txtPassword.setFilters(Functions.getPasswordFilters());
        txtPassword.setTransformationMethod(new PasswordTransformationMethod());

        referenceInfo = new ReferenceInfo();

        // ButterKnife.apply calls the method once for each view, passing the view and its index in
        // the list.
        ButterKnife.apply(Arrays
                        .asList(txtEmail, txtPhone, txtNationalCode),
                this::resetDuplicateCheckOnChange);

        // The national code field is in both lists, so it gets both the text watcher and the focus
        // listener.
        ButterKnife.apply(Arrays.asList(txtFirstName, txtLastName, txtNationalCode, txtEmail, txtPassword, txtPhone),
                this::setFocusChangeListener);
        // Returning false leaves the editor action to the default handling.
        txtPhone.setOnEditorActionListener((textView, actionID, keyEvent) -> {
            return false;
        });

        return view;
    }

    /**
     * The watcher also fires on setText from code. That is why setEmail, setPhone, setNationalCode
     * and hideNationalCode set their flag only after setting the text; the other order would leave
     * it notChecked.
     */
    void resetDuplicateCheckOnChange(EditText txt, int index){
        txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fields are told apart by id; lblAppVersion is the id txtEmail is bound to.
                if (txt.getId() == R.id.txtPhone)
                    phoneChecked = DuplicateCheckState.notChecked;
                else if (txt.getId() == R.id.lblAppVersion)
                    emailChecked = DuplicateCheckState.notChecked;
                else if (txt.getId() == R.id.txtNationalCode)
                    nationalCodeChecked = DuplicateCheckState.notChecked;
            }
        });
    }

    void setFocusChangeListener(EditText txt, int index){
        txt.setOnFocusChangeListener((v, hasFocus) -> {
            checkDuplicateOnFocusLost(txt, v, hasFocus);
        });
    }

    /**
     * On focus loss, clears the field's error. If the field is one of the three checked fields and
     * not empty, it sends a duplicate check to UserService. The collection name is "drivers" when
     * the application info text contains "driver", and "passengers" otherwise.
     */
    void checkDuplicateOnFocusLost(EditText txt, View v, boolean hasFocus) {
        if(!hasFocus) mActivity.removeError((EditText) v);
        if( txt.getId() == R.id.lblAppVersion && txt.getText().length() > 0 && !hasFocus) {
            UserService userService = new UserService();
            userService.checkEntry(getActivity().getApplicationInfo().toString().contains("driver") ? "drivers" : "passengers",
                    "email", "" + txt.getText())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(e -> Observable.empty())
                    .subscribe(this::onEmailChecked);
        } else if( txt.getId() == R.id.txtPhone && txt.getText().length() > 0 && !hasFocus) {
            UserService userService = new UserService();
            // The phone is always sent with a "+98" prefix, not with the value in btnCountryCode.
            userService.checkEntry(getActivity().getApplicationInfo().toString().contains("driver") ? "drivers" : "passengers",
                    "phone", "+98" + txt.getText())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(e -> Observable.empty())
                    .subscribe(this::onPhoneChecked);
        } else if( txt.getId() == R.id.txtNationalCode && txt.getText().length() > 0 && !hasFocus) {
            UserService userService = new UserService();
            userService.checkEntry(getActivity().getApplicationInfo().toString().contains("driver") ? "drivers" : "passengers",
                    "nationalCode", "" + txt.getText())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(e -> Observable.empty())
                    .subscribe(this::onNationalCodeChecked);
        }

    }

    /**
     * The server result is observed on the main thread, so this write happens on the same thread
     * where isValid reads the flag. true means the value is already taken.
     */
    void onEmailChecked(Boolean duplicate){
        emailChecked = duplicate ? DuplicateCheckState.checkedDuplicate : DuplicateCheckState.checkedOk;
    }

    void onPhoneChecked(Boolean duplicate){
        phoneChecked = duplicate ? DuplicateCheckState.checkedDuplicate : DuplicateCheckState.checkedOk;
    }

    void onNationalCodeChecked(Boolean duplicate){
        nationalCodeChecked = duplicate ? DuplicateCheckState.checkedDuplicate : DuplicateCheckState.checkedOk;
    }

    /**
     * The bitmap read from the saved state, which may be null, is shown directly. hasBitmap is not
     * restored, but isValid still accepts the non-null bitmap. mActivity has to be assigned here
     * before any click, menu, focus or resume code uses it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mBitmapPictureUser = savedInstanceState.getParcelable(BITMAP_PICTURE_USER_STORAGE_KEY);
            imgPictureUser.setImageBitmap(mBitmapPictureUser);
        }
        mActivity = (DefaultActivity) getActivity();
        ((IUserProfileActivity) mActivity).setUserProfileFragment(this);
        mIMainAction = (IMainAction) mActivity;
        txtPassword.setTypeface(mActivity.getAppContext().getFont());
        // Waits for GET_ACCOUNTS, loads the account emails in map, then sets the adapter on the
        // main thread. Failures go to RxHelper.onFail. The subscription belongs to the activity,
        // not to this fragment.
        mActivity.addSubscription(
                mActivity.checkPermission(R.string.rating_received, true, Manifest.permission.GET_ACCOUNTS)
                        .map(this::loadEmailAccounts)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setEmailAdapter, RxHelper.onFail(mActivity))
        );
    }

    /**
     * Takes a Void parameter only so it fits map after the permission observable.
     */
    ArrayList loadEmailAccounts(Void v){
        return Functions.getEmailAccounts(mActivity);
    }

    void setEmailAdapter(ArrayList set){
        txtEmail.setAdapter(new ArrayAdapter<>(mActivity,
                android.R.layout.simple_dropdown_item_1line, set));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound fields back to null. Pending duplicate-check replies only write flags, so
        // they do not touch these fields.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: the live-validation stream and a new picture dialog are set up on
        // every resume and the streams are cancelled on every pause.
        setupSubscriptions();
    }

    @Override
    public void onPause() {
        super.onPause();
        RxHelper.unsubscribeIfNotNull(mSubscription);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores null when no picture is set, and onActivityCreated then clears the image.
        outState.putParcelable(BITMAP_PICTURE_USER_STORAGE_KEY, mBitmapPictureUser);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu must already contain action_confirm, filled in elsewhere, because the item is
        // used without a null check. Its icon and title depend on the build flavor.
        menuActionConfirm = menu.findItem(R.id.action_confirm);
        menuActionConfirm.setIcon( Functions.isDriverFlavor() ?
                R.drawable.ic_back2 : R.drawable.ic_dropoff_circle );

        menuActionConfirm.setTitle( Functions.isDriverFlavor() ?
                R.string.notification_payment_auto_payment : R.string.notification_payment_charged );
        // Applies the visibility last given to showMenuItem once the item exists.
        showMenuItem(isCollapsed);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mActivity.hideKeyboard();
        switch (item.getItemId()) {
            case R.id.action_confirm:
                // Sends the same main event as the save button, unless the activity reports a
                // double click.
                if (!mActivity.isDoubleClick())
                    ((IMainAction) mActivity).onMainEvent(R.id.fabSaveUserProfile);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The visibility toggle runs without the double-click guard. Every other view hides the
     * keyboard first and is ignored on a double click.
     */
    @Override
    @OnClick({R.id.viewUserDetails, R.id.btnVisibility, R.id.fabSaveUserProfile, R.id.viewReferencePoint})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnVisibility:
                changePasswordVisibility();
                break;
            default:
                if (!mActivity.isDoubleClick()) {
                    mActivity.hideKeyboard();
                    switch (view.getId()) {
                        case R.id.viewUserDetails:
                        // Both picture views open the bottom-sheet dialog. That needs bsdFragment,
                        // which exists only after the first onResume.
                        case R.id.viewReferencePoint:
                            mActivity.removeError(txtPictureUser);
                            bsdFragment.show(mActivity.getSupportFragmentManager(), "BSDialog");
                            break;
                        case R.id.btnCountryCode:
                            if (countriesCodes.length > 1)
                                showCountriesCodesDialog();
                            break;
                        case R.id.fabSaveUserProfile:
                            mIMainAction.onMainEvent(R.id.fabSaveUserProfile);
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Combines five per-field streams: names, national code, email, password and phone. Each
     * field's check result goes through Constants.applyColor as it changes. combineLatest emits
     * only after every stream has emitted. RxTextView emits the current text on subscribe, but the
     * national code and email streams drop texts shorter than two characters. The combined result
     * goes to RxHelper.emptyResult(), so the work happens inside the per-field chains.
     */
    private void setupSubscriptions() {

        // A leading zero typed into the phone field is deleted again and never validated.
        BaseInputConnection textFieldInputConnection = new BaseInputConnection(txtPhone, true);

        mSubscription = Observable.combineLatest(
                Observable.merge(RxTextView.textChangeEvents(txtFirstName),
                        RxTextView.textChangeEvents(txtLastName))
                        .map(UserProfileFragment::toNameValidityPair)
                        .map(Constants.applyColor),
                RxTextView.textChangeEvents(txtNationalCode)
                        .filter(UserProfileFragment::isLongerThanOneChar)
                        .map(UserProfileFragment::toNationalCodeValidityPair)
                        .map(Constants.applyColor)
                        .doOnNext(UserProfileFragment::ignoreValidNationalCode)
                        .distinctUntilChanged()
                        .subscribeOn(AndroidSchedulers.mainThread()),
                RxTextView.textChangeEvents(txtEmail)
                        .filter(UserProfileFragment::isLongerThanOneCharForEmail)
                        .map(UserProfileFragment::toEmailValidityPair)
                        .map(Constants.applyColor)
                        .doOnNext(UserProfileFragment::ignoreValidEmail)
                        .distinctUntilChanged()
                        .subscribeOn(AndroidSchedulers.mainThread()),
                RxTextView.textChangeEvents(txtPassword)
                        .map(this::toPasswordValidityPair)
                        .map(Constants.applyColor)
                        .distinctUntilChanged(),
                RxTextView.textChangeEvents(txtPhone)
                        .map(TextViewTextChangeEvent::text)
                        .map(CharSequence::toString)
                        .flatMap(textStr -> phoneTextToObservable(textFieldInputConnection, textStr))
                        .map(this::toPhoneValidityPair)
                        .map(Constants.applyColor)
                        .distinctUntilChanged()
                , UserProfileFragment::allValid)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));

        // Dismiss a dialog left over from before and create a fresh one.
        if (bsdFragment != null && bsdFragment.isVisible())
            bsdFragment.dismiss();

        // The dialog is given this fragment as its listener, so its choices come back to
        // showCapturePicture or pickGalleryPicture.
        bsdFragment = DialogPhotoFragment.newInstance();
        bsdFragment.setiBottonSheetsPicture(this);
    }

    /**
     * Pairs the validity of the text with the view it came from, so a later step knows which field
     * the result is about.
     */
    static Pair toNameValidityPair(TextViewTextChangeEvent txtChEvent){
        return Pair.create(Functions.isValidName(txtChEvent.text().toString()), txtChEvent.view());
    }

    /**
     * Texts of zero or one character are dropped. For example, "1" is ignored and "12" is checked.
     */
    static Boolean isLongerThanOneChar(TextViewTextChangeEvent onTextChanged){
        return onTextChanged.text().length() > 1;
    }

    static Pair toNationalCodeValidityPair(TextViewTextChangeEvent txtChEvent){
        return Pair.create(Functions.isValidNationalCode(
                txtChEvent.text().toString()), txtChEvent.view());
    }

    static void ignoreValidNationalCode(Boolean valid){
    }

    static Boolean isLongerThanOneCharForEmail(TextViewTextChangeEvent onTextChanged){
        return onTextChanged.text().length() > 1;
    }

    static Pair toEmailValidityPair(TextViewTextChangeEvent txtChEvent){
        return Pair.create(Functions.isValidEmailAddress(
                txtChEvent.text().toString()), txtChEvent.view());
    }

    static void ignoreValidEmail(Boolean valid){
    }

    /**
     * Reads the trimmed field through getPassword rather than the event text, so surrounding
     * spaces do not count toward the minimum of 6.
     */
    Pair toPasswordValidityPair(TextViewTextChangeEvent onTextChangeEvent){
        return Pair.create(getPassword().length() >= 6,
                onTextChangeEvent.view());
    }

    /**
     * For "0912…" the first character is a zero. A delete key is sent to the field, the device
     * vibrates, and never() emits nothing for that text. The deletion raises a new change event
     * carrying the text without the zero, and that text is checked.
     */
    Observable phoneTextToObservable(BaseInputConnection textFieldInputConnection, String text){
        Observable ret;
        if (text.length() > 0 && text.charAt(0) == '0') {
            textFieldInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            mActivity.vibrate();
            ret = Observable.never();
        } else {
            ret = Observable.just(text);
        }
        return ret;
    }

    Pair toPhoneValidityPair(String text){
        // Validates the phone text without a country code and always pairs it with txtPhone.
        return Pair.create(Functions.isValidPhoneNumber(text), txtPhone);
    }

    /**
     * Receives the latest value of each stream in combine order: names, national code, email,
     * password, phone. Only the second, fourth and fifth are combined with AND.
     */
    static Boolean allValid(Boolean validNames, Boolean validTxtEmail,
                            Boolean validConfirmTxtEmail, Boolean validTxtPassword, Boolean validTxtPhone){
        return validTxtEmail && validTxtPassword && validTxtPhone;
    }

    @Override
    public void showMenuItem(boolean show) {
        // Does nothing before onCreateOptionsMenu has stored the item.
        if (menuActionConfirm != null) menuActionConfirm.setVisible(show);
    }

    @NonNull
    public String getFirstName() {
        // Trims surrounding whitespace, so a name of only spaces reads as empty and fails the
        // empty-name check in isValid.
        return txtFirstName.getText().toString().trim();
    }

    public void setFirstName(@NonNull String txtFirstName) {
        this.txtFirstName.setText(txtFirstName);
    }

    @NonNull
    public String getLastName() {
        return txtLastName.getText().toString().trim();
    }

    public void setLastName(@NonNull String txtLastName) {
        this.txtLastName.setText(txtLastName);
    }

    @NonNull
    public String getEmail() {
        return txtEmail.getText().toString().trim();
    }

    /**
     * Setting the text first fires the watcher, which resets the flag; the two lines after it then
     * mark the value as accepted and remember it for isValid.
     */
    public void setEmail(@NonNull String email) {
        this.txtEmail.setText(email);
        emailChecked = DuplicateCheckState.checkedOk;
        userEmail = email;
    }

    public String getNationalCode() {
        return txtNationalCode.getText().toString().trim();
    }

    public void setNationalCode(@NonNull String nationalCode) {
        txtNationalCode.setText(nationalCode);
        nationalCodeChecked = DuplicateCheckState.checkedOk;
        userNationalCode = nationalCode;
    }

    public void hideNationalCode(){
        // Ten zeros pass the exact-length check in isValid, and the flag is set to checkedOk, so a
        // hidden field never blocks submission.
        txtNationalCode.setText("0000000000");
        nationalCodeChecked = DuplicateCheckState.checkedOk;
        tilNationalCode.setVisibility(View.GONE);
    }

    public void showReferralPlace() {
        referralPlace.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the same ReferenceInfo each time, created in onCreateView. An empty or
     * whitespace-only code is stored as null.
     */
    public ReferenceInfo getRefCode() {
        String txt = txtRefCode.getText().toString().trim();
        if (!txt.isEmpty())
            referenceInfo.setReferenceCode(txt);
        else
            referenceInfo.setReferenceCode(null);
        return referenceInfo;
    }

    /**
     * A non-null value hides the parent of the password input and the visibility toggle. Passing
     * null leaves their visibility as it was.
     */
    public void setFacebookSignUpInfo(FacebookInfo facebookInfo) {
        this.facebookInfo = facebookInfo;

        if (this.facebookInfo != null) {
            ((View)txtPassword.getParent()).setVisibility(View.GONE);
            btnVisibility.setVisibility(View.GONE);
        }
    }

    @NonNull
    public String getCountryCode() {
        return btnCountryCode.getText().toString().trim();
    }

    public void setCountryCode(@NonNull String countryCode) {
        btnCountryCode.setText(countryCode);
    }

    @NonNull
    public String getPhone() {
        return txtPhone.getText().toString().trim();
    }

    public void setPhone(@NonNull String phone) {
	    txtPhone.setText(phone);
        phoneChecked = DuplicateCheckState.checkedOk;
        userphone = phone;
    }

    @NonNull
    public String getPhoneWithCountryCode() {
        return getCountryCode() + getPhone();
    }

    @NonNull
    public String getPassword() {
        return txtPassword.getText().toString().trim();
    }

    public Bitmap getBitmapPictureUser() {
        return mBitmapPictureUser;
    }

    /**
     * The adjusted bitmap is stored and shown, and both flags are set as for a camera or gallery
     * result.
     */
    public void setBitmapPictureUser(Bitmap bmp) {
        imgPictureUser.setImageBitmap(mBitmapPictureUser = Functions.readjust(bmp, null));
        hasNewPicture = true;
        hasBitmap = true;
    }

    public void setTempPassword() { // set temporary password
        // Six characters meet the minimum length that isValid checks.
        txtPassword.setText("123456");
    }

    public boolean isHasNewPicture() {
        return hasNewPicture;
    }

    public void setHasNewPicture(boolean hasNewPicture) {
        this.hasNewPicture = hasNewPicture;
    }

    public void showPasswordField(boolean visible) {
        // GONE also removes the space the layout takes.
        lylPassword.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFabSaveUserProfileAsset(int assetDrawableId) {
    }

    private void showCountriesCodesDialog() {
        // Cancels a selector still open from an earlier tap, so only one subscription writes the
        // country code.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_login_email, countriesNames)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setCountryCodeFromSelection, RxHelper.onFail(mActivity));
    }

    void setCountryCodeFromSelection(Integer which){
        // which is an index into countriesNames; the code at the same index of countriesCodes is
        // written into the field.
        btnCountryCode.setText(countriesCodes[which]);
    }

    // Marks the picture requirement as satisfied without a picked bitmap.
    public void setBitmapNotNull(){
        hasBitmap = true;
    }

    public boolean hasNewPicture(){
        return hasNewPicture;
    }

    public void blockEmailField( boolean blocked){
        // false only calls setFocusableInTouchMode(true), which on Android also makes the view
        // focusable again.
        if(blocked){
            txtEmail.setFocusable(false);
        }else{
            txtEmail.setFocusableInTouchMode(true);
        }

    }
     public FacebookInfo getFacebookInfo(){
        return facebookInfo;
     }

    public void setFocusEmail(){
        txtEmail.requestFocus();
    }
    public void setFocusPhone(){
        txtPhone.requestFocus();
    }
    public void setFocusNationalCode(){
        txtNationalCode.requestFocus();
    }

    @Override
    public void showCapturePicture() {
        // Closes the sheet, then starts the camera with code 9074, whose result is handled in
        // onActivityResult.
        bsdFragment.dismiss();
        Functions.capturePicture(this, 9074);
    }

    @Override
    public void pickGalleryPicture() {
        bsdFragment.dismiss();
        // From API 16 on, the gallery opens only after checkPermission grants
        // READ_EXTERNAL_STORAGE; on older versions it opens directly. Every path uses code 9064.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mActivity.addSubscription(
                    checkPermission(mActivity, R.string.rdb_preferences_driver_closer, false, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(this::pickGalleryAfterPermission, RxHelper.onFail(mActivity))
            );
        } else Functions.pickGalleryPicture(this, 9064);
    }

    void pickGalleryAfterPermission(Void v){
        Functions.pickGalleryPicture(this, 9064);
    }

    /**
     * Duplicate-check state for one field. checkedOk comes from a server reply of false or from a
     * setter, checkedDuplicate from a reply of true.
     */
    private enum DuplicateCheckState{
        notChecked, checkedOk, checkedDuplicate
    }
}
