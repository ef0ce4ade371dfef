/*
 * Registers a new passenger account, either from a blank form or prefilled from a Facebook-based
 * UserProfile passed in the launching intent. setupReferences copies that profile into the
 * UserProfileFragment, and onResume sets the profile picture. A first save with no validation code
 * opens ValidationCodeActivity for the phone number. A save with a code runs one Rx chain: a wait
 * dialog, registration, login, loading and storing the passenger profile, then the picture upload,
 * ending on MainMapActivity. mSubscription holds the running chain so that a new attempt can
 * cancel the old one.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.fragments.UserProfileFragment;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.managers.UserProfileManager;
import com.teldania.nekso.models.BitmapImage;
import com.teldania.nekso.models.Image;
import com.teldania.nekso.models.Session;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.push.PushNotificationHelper;
import com.teldania.nekso.services.UploadImageService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import rx.Observable;
import rx.Subscription;

import static rx.android.schedulers.AndroidSchedulers.mainThread;

public final class SignUpActivity extends DefaultSignUpActivity {

  /**
   * Extra key for the UserProfile that setupReferences reads back as a Serializable.
   */
  private static final String USER_PROFILE = "USER_PROFILE";

  private Subscription mSubscription;

  /**
   * Stays null when the activity was started through the one-argument show, so onResume then skips
   * the Facebook photo.
   */
  private UserProfile mUserProfile;

  public static void show(final DefaultActivity activity) {
    activity.startActivity(new Intent(activity, SignUpActivity.class));
  }

  public static void show(@NonNull final DefaultActivity activity, final UserProfile userProfile) {
    activity.startActivity(
        new Intent(activity, SignUpActivity.class).putExtra(USER_PROFILE, userProfile)
    );
  }

  @Override protected void onResume() {
    super.onResume();
    // The fragment's field visibility is reset on every resume, so each return to the screen
    // applies the sign-up layout again.
    mUserProfileFragment.hideNationalCode();
    mUserProfileFragment.showReferralPlace();

    // The placeholder picture is set on resume unless the user has picked one. A matching
    // Facebook photo then replaces it asynchronously, and a silhouette-only account keeps the
    // placeholder because of the filter below.
    if (!mUserProfileFragment.hasNewPicture()) {
      mUserProfileFragment.mBitmapPictureUser =
          BitmapFactory.decodeResource(getResources(), R.drawable.bg_user_picture);
    }

    if (mUserProfile != null && mUserProfile.hasFacebookInfo() && !mUserProfileFragment
        .hasNewPicture()) {
      // Requests picture info at size 1080; silhouette results are filtered out and emit nothing,
      // and real pictures are downloaded and observed on the main thread so the fragment setter
      // runs on the UI thread.
      Observable<Bitmap> bitmapObservable =
          Constants.BUSINESS_DELEGATE.getFacebookBI()
              .getPictureInfo(mUserProfile.getFacebookInfo().getAccountId(), 1080)
              .filter(pictureImageInfo -> !pictureImageInfo.isSilhouette())
              .flatMap(pictureImageInfo -> Constants.BUSINESS_DELEGATE.getImageBI()
                  .download(SignUpActivity.this, pictureImageInfo.getUrl())
                  .observeOn(mainThread())
              );

      addSubscription(bitmapObservable.subscribe(
          mUserProfileFragment::setBitmapPictureUser, RxHelper.onFail(this)));
    }
  }

  @Override protected void setupReferences() {
    // The SDK is initialized before LoginManager is used further down in this method.
    FacebookSdk.sdkInitialize(getApplicationContext());
    mUserProfileFragment = (UserProfileFragment) super.getSupportFragmentManager()
        .findFragmentById(R.id.com_facebook_tooltip_bubble_view_bottom_pointer);

    // The email is copied only when it is a valid address; the Facebook info is kept in the
    // fragment before logging out of LoginManager.
    if (getIntent().hasExtra("USER_PROFILE")) {
      mUserProfile = (UserProfile) getIntent().getSerializableExtra(USER_PROFILE);
      mUserProfileFragment.setFirstName(mUserProfile.getFirstName());
      mUserProfileFragment.setLastName(mUserProfile.getLastName());
      if (mUserProfile.getEmail() != null && Functions.isValidEmailAddress(
          mUserProfile.getEmail())) {
        mUserProfileFragment.setEmail(mUserProfile.getEmail());
      }
      mUserProfileFragment.setFacebookSignUpInfo(mUserProfile.getFacebookInfo());
      LoginManager.getInstance().logOut();
    }

    setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Returns silently when the form is invalid or there is no connection; a null code starts phone
   * validation instead of registering.
   */
  @SuppressWarnings("unchecked") @Override protected void createProfile(final String code) {
    if (!mUserProfileFragment.isValid() || !super.isConnected()) {
      return;
    }

    // Cancels any previous chain, so a repeated save never runs two registrations at once.
    RxHelper.unsubscribeIfNotNull(mSubscription);

    hideKeyboard();

    if (code == null) {
      ValidationCodeActivity
          .showForResult(this, mUserProfileFragment.getPhoneWithCountryCode(), true);
    } else {
      // Order matters: the dialog emits its own subscription, signUp registers, authAndGetProfile
      // logs in with the new account, and only then is the picture uploaded under the returned
      // user id.
      mSubscription = DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
          .subscribeOn(mainThread())
          .flatMap(waitSubscription -> signUp(waitSubscription, create(), code))
          .flatMap(process -> authAndGetProfile(process))
          .flatMap(process -> {
            SessionManager.storeCurrentUserName(this, mUserProfileFragment.getEmail());

            BitmapImage bitmapImage = new BitmapImage.Builder()
                .setUserId(process.getResponse())
                .setType(Image.Type.PROFILE)
                .setImage(mUserProfileFragment.getBitmapPictureUser())
                .build();

            Observable<Boolean> observable =
                UploadImageService.startService(this, true, bitmapImage);

            // The upload's Boolean result is dropped, and the same process object is passed on.
            return observable.map(response -> process);
          })
          .subscribe(process -> {
            // Unsubscribing the dialog's subscription closes the wait dialog before switching
            // screens.
            RxHelper.unsubscribeIfNotNull(process.getSubscription());

            MainMapActivity.showAndFinish(SignUpActivity.this);
          }, RxHelper.onFail(SignUpActivity.this));
    }
  }

  @Override protected Observable<SignupProcess> authAndGetProfile(final SignupProcess process) {
    // A form without Facebook info logs in with email and password; otherwise it uses the Facebook
    // account id and token; both paths cache the session.
    Observable<Session> or = mUserProfileFragment.getFacebookInfo() == null ?
        Constants.BUSINESS_DELEGATE.getSessionBI()
            .login(mUserProfileFragment.getEmail(), mUserProfileFragment.getPassword(),
                "passenger".toUpperCase(), "2.0.0")
            .doOnNext(RxHelper.cacheSession()) :
        Constants.BUSINESS_DELEGATE.getSessionBI()
            .facebookLogin(mUserProfileFragment.getFacebookInfo().getAccountId(),
                mUserProfileFragment.getFacebookInfo().getAccessToken(),
                "passenger".toUpperCase(), "2.0.0")
            .doOnNext(RxHelper.cacheSession());

    // The session is stored in the process, then the passenger is fetched by the id returned from
    // registration and saved through UserProfileManager.
    return or.doOnNext(process::putSession)
        .flatMap(session -> Constants.BUSINESS_DELEGATE.getPassengersBI().get(process.getResponse()))
        .flatMap(UserProfileManager.setUserProfile(SignUpActivity.this))
        .map(up -> process);
  }

  @Override public void onMainEvent(final int id) {
    hideKeyboard();
    switch (id) {
      case com.tornevo.cytevia.R.id.fabSaveUserProfile:
        // validationCode can still be null on the first save, in which case createProfile opens
        // the validation screen.
        createProfile(validationCode.get());
        break;
    }
  }

  private UserProfile create() {
    // The picture is not set here; the profile carries only the form fields and status OK.
    return new UserProfile.Builder()
        .setFirstName(mUserProfileFragment.getFirstName())
        .setLastName(mUserProfileFragment.getLastName())
        .setEmail(mUserProfileFragment.getEmail())
        .setRefCode(mUserProfileFragment.getRefCode())
        .setFacebookInfo(mUserProfileFragment.getFacebookInfo())
        .setPhone(mUserProfileFragment.getPhoneWithCountryCode())
        .setStatus(UserStatus.OK)
        .build();
  }

  private Observable<SignupProcess> signUp(@NonNull final Subscription subscription,
      @NonNull final UserProfile userProfile, @NonNull final String code) {
    // The picture is uploaded separately after registration
    userProfile.setPicture(null);

    // Registration runs only after the push registration id observable emits.
    Observable<String> observable = PushNotificationHelper.getRegistrationId(this);

    return observable
        .flatMap(s -> Constants.BUSINESS_DELEGATE.getPassengersBI()
            .register(userProfile,
                userProfile.getFacebookInfo() == null ? mUserProfileFragment.getPassword() : null,
                getAppContext().getDeviceInfo(), code, mLastLocation, "2.0.0")
        )
        .map(i -> SignupProcess.create().putResponse(i).putSubscription(subscription));
  }
}
