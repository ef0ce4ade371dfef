/*
 * Runs the entry screen that offers Facebook login, email login and sign-up. A Facebook login
 * result comes back through onActivityResult to callbackManager, which calls facebookCallback. On
 * success, a chain creates a server session, caches it, loads the profile and sends device info,
 * stores any ongoing ride, and opens the main map. Failures reach onFail, which reads
 * facebookSuccess to choose its branch: after a Facebook success it continues to sign-up with the
 * Facebook data, otherwise it logs out of Facebook and defers to the parent handler. onResume
 * closes the screen as soon as a token session exists.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.business.SessionBI;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.managers.UserProfileManager;
import com.teldania.nekso.models.FacebookInfo;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class NeedLoginActivity extends DefaultActivity implements View.OnClickListener {

    /**
     * Created in the constructor, registered with LoginManager in setupReferences, and fed login
     * results from onActivityResult; Facebook results reach facebookCallback only through it.
     */
    CallbackManager callbackManager;

    @Bind(R.id.viewOngoingTools)
    protected ImageView imageBackground;

    @Bind(R.id.imgPictureUser)
    protected View btnFacebook;

    Subscription facebookSubscription;

    LoginResult loginResult;

    /**
     * Set true when Facebook authentication succeeds. onFail reads it and clears it, so a server
     * failure after Facebook login can be told apart from a Facebook failure.
     */
    boolean facebookSuccess;


    public NeedLoginActivity() {
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Finishes the caller after starting this screen, which takes the caller off the back stack.
     */
    public static void showAndFinish(DefaultActivity activity) {
        show(activity);
        activity.finish();
    }

    public static void show(DefaultActivity activity) {
        activity.startActivity(new Intent(activity, NeedLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
    }

    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult result) {

            // Kept so that onFail can reuse the access token if a later server step fails.
            loginResult = result;
            facebookSuccess = true;

            final SessionBI sessionAPI = Constants.BUSINESS_DELEGATE.getSessionBI();

            facebookSubscription = sessionAPI
                    .facebookLogin(
                            result.getAccessToken().getUserId(),
                            result.getAccessToken().getToken(),
                            "passenger".toUpperCase(),
                            "2.0.0")
                    .doOnNext(RxHelper.cacheSession())
                    .flatMap(session -> Observable.combineLatest(
                            getAndSafeProfile(session.getId()),
                            sessionAPI.updateDeviceInfo(session.getId(), getAppContext().getDeviceInfo()),
                            (userProfile, aVoid) -> {

                                return session;
                            }))
                    .flatMap(session -> Constants.BUSINESS_DELEGATE.getRidesBI().isOngoing(session.getId())
                            .onErrorReturn(RxHelper.errorNull())
                            .doOnNext(rideInfo -> SharedPreferencesHelper.put(NeedLoginActivity.this, SharedPreferencesHelper.Property.RIDE, rideInfo))
                            .map(rideInfo -> session)
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(session -> {

                        MainMapActivity.showAndFinish(NeedLoginActivity.this);
                    }, RxHelper.onFail(NeedLoginActivity.this));
        }

        @Override
        public void onCancel() {
            facebookSuccess = false;
        }

        @Override
        public void onError(FacebookException e) {
            // Cleared first so that onFail takes the logout branch rather than the sign-up branch.
            facebookSuccess = false;
            NeedLoginActivity.this.onFail(e);
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are shown the wait dialog and forwarded to callbackManager. Any
        // other result code never reaches facebookCallback from here.
        if (resultCode == RESULT_OK) {

            addSubscription(DialogHelper.showWaitDialog(this, R.string.dlg_title_cancel_request)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this))
            );

            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_need_login);
    }

    @Override
    protected String getScreenName() {
        return "Need Login";
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Returning to this screen while a stored token session exists closes it at once.
        if (SessionManager.hasTokenSession(this)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending Facebook or sign-up chain so that its subscriber does not run after
        // destruction. The helper handles the case where no login was started.
        RxHelper.unsubscribeIfNotNull(facebookSubscription);
    }

    @Override
    protected void setupReferences() {

        // Logging out before registering the callback ensures that a previous Facebook session is
        // not reused and the button starts a fresh login.
        LoginManager.getInstance().logOut();

        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

        animateBackground();

        btnFacebook.setOnClickListener(v -> {
            // The analytics category depends on the build flavor. The same pattern is used in
            // onClick.
            sendGAEvent(
                    Functions.isDriverFlavor() ? R.string.ga_category_side_menu : R.string.ga_category_reference_point,
                    R.string.ga_label_confirm,
                    R.string.ga_label_now
            );
            LoginManager.getInstance().logInWithReadPermissions(this, Constants.FACEBOOK_PERMISSIONS);
        });
    }

    @Override
    public void onFail(Throwable ex) {

        // A true flag means Facebook authentication worked but a later server step failed.
        if (facebookSuccess) {

            // Facebook login worked but the session request failed: continue with sign-up using the Facebook data
            facebookSuccess = false;

            final FacebookInfo facebookInfo = new FacebookInfo(
                    loginResult.getAccessToken().getUserId(),
                    loginResult.getAccessToken().getToken());

            // Fetches the user's data with the Facebook id and token, attaches the FacebookInfo,
            // and opens sign-up prefilled with it. The reassignment means onDestroy cancels this
            // chain instead of the earlier one.
            facebookSubscription = Constants.BUSINESS_DELEGATE.getSessionBI().getUserInfo(facebookInfo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        user.setFacebookInfo(facebookInfo);
                        SignUpActivity.show(this, user);
                    }, RxHelper.onFail(this));
        } else {

            // Logging out of Facebook first lets the next attempt start from a clean Facebook
            // state.
            LoginManager.getInstance().logOut();

            super.onFail(ex);
        }
    }

    @Override
    @OnClick({R.id.imageBackground, R.id.llPlateContainer})
    public void onClick(View v) {

        // Clicks that isDoubleClick reports as repeats are ignored before any event is sent.
        if (!isDoubleClick())
            switch (v.getId()) {
                // This case is for the view with id R.id.imageBackground, not for the
                // imageBackground field, which is bound to R.id.viewOngoingTools.
                case R.id.imageBackground:
                    sendGAEvent(
                            Functions.isDriverFlavor() ? R.string.ga_category_side_menu : R.string.ga_category_reference_point,
                            R.string.ga_label_confirm,
                            R.string.ga_label_send_feedback
                    );
                    logIn();
                    break;

                case R.id.llPlateContainer:
                    sendGAEvent(
                            Functions.isDriverFlavor() ? R.string.ga_category_side_menu : R.string.ga_category_reference_point,
                            R.string.ga_label_confirm,
                            com.tornevo.cytevia.R.string.ga_label_sign_up
                    );
                    signUp();
                    break;
            }
    }

    private void animateBackground() {

        // On API levels above 10, post defers the work until layout, so getHeight is measured. On
        // older levels the image is hidden.
        if (Build.VERSION.SDK_INT > 10)
            imageBackground.post(() -> {

                // The scale makes the drawable fill the view's height. For example, a 1200 px view
                // with a 600 px drawable gives a factor of 2. postScale multiplies onto mMatrix,
                // so running this twice would compound the scale.
                mScaleFactor = ((float) imageBackground.getHeight()) / ((float) imageBackground.getDrawable().getIntrinsicHeight());
                mMatrix.postScale(mScaleFactor, mScaleFactor);

                imageBackground.setImageMatrix(mMatrix);

                animate(imageBackground);
            });
        else
            imageBackground.setVisibility(View.GONE);
    }

    private synchronized void logIn() {

        LoginActivity.show(this);
    }

    private synchronized void signUp() {

        SignUpActivity.show(this);
    }

    /**
     * Loads the passenger with the given id and passes it through
     * UserProfileManager.setUserProfile, emitting that step's Boolean. The Facebook success chain
     * calls it with the session id.
     */
    final Observable<Boolean> getAndSafeProfile(String userId) {

        return Constants.BUSINESS_DELEGATE.getPassengersBI()
                .get(userId)
                .flatMap(UserProfileManager.setUserProfile(this));
    }
}
