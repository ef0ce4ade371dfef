/*
 * Runs the screen where a passenger enters the SMS activation code sent to the phone number that
 * start2 passes in, with a 60-second countdown that turns into a resend link when it runs out. A
 * six-digit code is sent to the login endpoint, and on success the returned tokens are stored
 * before goToRelatedActivity joins three calls with combineLatest: fetching and saving the
 * profile, refreshing the push token and device info, and checking for an ongoing ride. The
 * profile call stores its result in the userProfile field, which the combined handler then reads
 * to choose the next screen. While a request is pending, the submit button is disabled and a
 * waiting panel is shown; both are restored on error.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.NewMainMapActivity;
import com.tornevo.cytevia.storage.ProfileLoader;
import com.tornevo.cytevia.storage.UserSession;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.InvalidCouponException;
import com.tornevo.cytevia.models.ActivationData;
import com.tornevo.cytevia.models.LoginData;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.models.UserStatus;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.push.AnalyticsHelper;
import com.tornevo.cytevia.push.PushTokenProvider;
import com.tornevo.cytevia.rest.CommonAPI;
import com.tornevo.cytevia.utils.EnableAndDisableViews;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

import a.a.a.b_2;

import io.adtrace.sdk.AdTraceEvent;
import io.adtrace.sdk.e;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ActivationCodeActivity extends DefaultActivity implements View.OnClickListener, EnableAndDisableViews {

    @BindView
    protected TextView passengerMobileNumber;
    @BindView
    protected Button submitVerificationCode;
    @BindView
    protected EditText activationCodeEt;
    @BindView
    protected TextView timerTxt;
    @BindView
    protected LinearLayout waitingLL;

    /**
     * Log tag used by every log call in this class; it is the fully qualified class name.
     */
    String tag = ActivationCodeActivity.class.getName();
    /**
     * Set only in getAndSaveProfile, just before that call reports success. It is read in
     * goToRelatedActivity once all three combined calls have emitted.
     */
    UserProfile userProfile;
    private String phoneNumber = "";
    /**
     * Replaced on each startTimer call; cancelled on back press and on destroy, so onTick stops
     * writing to timerTxt after the screen is left.
     */
    private CountDownTimer countDownTimer;
    /**
     * Gates the resend action in onClick: a tap on timerTxt only requests a new code once the
     * countdown has finished.
     */
    boolean timerExpired = false;

    /**
     * Static launcher; the phone is stored under the "PHONE" extra, which onCreate reads back into
     * phoneNumber.
     */
    public static void start2(DefaultActivity ctx, String phone) {
        Intent passenger = new Intent(ctx, ActivationCodeActivity.class);
        passenger.putExtra("PHONE", phone);
        ctx.startActivity(passenger);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(tag, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);

        AnalyticsHelper.logEvent(FirebaseAnalytics.getInstance(this), this, AnalyticsHelper.ACTIVATION_CODE_EVENT);

        setContentView(R.layout.activity_activation_code);
        setStatusBarColor(R.color.App_primary);

        // Intent reading and label building sit in a try block, so a failure here is only logged
        // and leaves the label unset instead of stopping the screen.
        try {
            Intent i = getIntent();
            phoneNumber = i.getStringExtra("PHONE");
            // The leading "0" and the phone number are two font elements, and each gets the
            // primary color through one of the two %s slots.
            String s = "کد فعالسازی به شماره <font color=\"#%s\">0</font><font color=\"#%s\">" + phoneNumber + "</font> ارسال شد.";
            // Each %s receives the primary color as hex with the alpha byte dropped. For example,
            // an opaque color 0xFF3F51B5 formats with %X as "FF3F51B5", and substring(2) leaves
            // "3F51B5" for the font color attribute. Both slots get the same value.
            s = String.format(s, String.format("%X", getResources().getColor(R.color.App_primary)).substring(2), String.format("%X", getResources().getColor(R.color.App_primary)).substring(2));
            passengerMobileNumber.setText(Html.fromHtml(s));
            Log.i(tag, "FUNCTION : onCreate => phoneNumber => " + phoneNumber);
        } catch (Exception e) {
            Log.e(tag, "FUNCTION => onCreate => intent => ERROR => " + e.toString());
            e.printStackTrace();
        }

        applyShabnamLightFont(Arrays.asList(this.activationCodeEt, this.passengerMobileNumber, this.timerTxt));
        // The countdown starts as soon as the screen is built, so the resend link is locked for
        // the first minute.
        startTimer();
    }

    /**
     * Resets the expiry flag and starts a new 60-second countdown that ticks once a second; it is
     * called from onCreate and again after a successful resend.
     */
    void startTimer() {
        Log.e(tag, "FUNCTION : startTimer");

        timerExpired = false;
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division; for example, 59500 ms left
                // displays "59".
                timerTxt.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                // Setting the flag here is what lets the next tap on timerTxt request a new code.
                timerExpired = true;
                timerTxt.setText("ارسال مجدد کد فعالسازی");
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        Log.e(tag, "FUNCTION : onBackPressed");

        // Stops the countdown before leaving, so it no longer updates timerTxt.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks the server whether this user has an ongoing ride and reports a Boolean to the combined
     * subscriber from goToRelatedActivity.
     */
    private void checkOngoingRide(String phone, Subscriber subscriber) {
        rx.Subscriber<RideInfo> observer = new rx.Subscriber<RideInfo>() {
            @Override
            public void onCompleted() {
                Log.e(tag, "FUNCTION : isPassengerInOngoingState => onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.e(tag, "FUNCTION : isPassengerInOngoingState => ERROR => " + e.toString());
                e.printStackTrace();
                // A failed lookup is reported as false instead of as an error, so this check alone
                // can never make combineLatest fail and trigger session invalidation.
                subscriber.onNext(false);
            }

            @Override
            public void onNext(RideInfo s) {
                Log.e(tag, "FUNCTION : isPassengerInOngoingState => onNext");
                // The returned ride is saved to shared preferences before true is reported, so it
                // is already stored when the next screen opens.
                SharedPreferencesHelper.put(ActivationCodeActivity.this, SharedPreferencesHelper.Property.RIDE, s);
                subscriber.onNext(true);
            }
        };

        ServiceLocator.ApiClient.h().isOngoing(phone).subscribe(observer);

    }

    /**
     * Packs the three Boolean results into a list in the order profile, push token/device info,
     * ongoing ride; only logging reads this list, because the screen choice comes from
     * userProfile.
     */
    private static List combineResults(Boolean getPassengerUserProfile, Boolean getGCMTokenIfWasNull, Boolean isPassengerInOngoingState) {
        return Arrays.asList(getPassengerUserProfile, getGCMTokenIfWasNull, isPassengerInOngoingState);
    }

    /**
     * Fetches the passenger profile for the given id, saves its status and settings, then saves
     * the whole profile through ProfileLoader, and only then reports the save result. An error
     * from either the fetch or the save is forwarded to subscriber2, which fails the combined
     * stream in goToRelatedActivity.
     */
    private void getAndSaveProfile(String phone, Subscriber subscriber2) {
        rx.Subscriber<UserProfile> subscriber = new rx.Subscriber<UserProfile>() {
            @Override
            public void onCompleted() {
                Log.i(tag, "FUNCTION : getAndSaveProfile  => getPassengerProfile => onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.i(tag, "FUNCTION : getAndSaveProfile => getPassengerProfile => ERROR => " + e.toString());
                e.printStackTrace();
                subscriber2.onError(e);
            }

            @Override
            public void onNext(final UserProfile s) {
                Log.i(tag, "FUNCTION : getAndSaveProfile => getPassengerProfile => onNext ");

                // Status and settings are stored before the full profile save starts, so they are
                // kept even if that later save fails.
                UserSession.saveUserStatus(ActivationCodeActivity.this, s.getStatus());
                SharedPreferencesHelper.put(ActivationCodeActivity.this, SharedPreferencesHelper.Property.SETTINGS, s.getSettings());

                ProfileLoader.setPassengerUserProfile(ActivationCodeActivity.this, s).subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                        Log.i(tag, "FUNCTION : getAndSaveProfile  => setPassengerUserProfile => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(tag, "FUNCTION : getAndSaveProfile => setPassengerUserProfile => ERROR => " + e.toString());
                        subscriber2.onError(e);
                    }

                    @Override
                    public void onNext(Object t) {
                        Boolean status = (Boolean) t;
                        Log.i(tag, "FUNCTION : getAndSaveProfile => setPassengerUserProfile => onNext => saved => " + status);
                        Log.i(tag, "FUNCTION : getAndSaveProfile => setPassengerUserProfile => onNext => status => " + s.getStatus());
                        // userProfile is assigned before subscriber2.onNext, and combineLatest
                        // cannot emit until this source has emitted. This order guarantees the
                        // field is set when the combined onNext reads it.
                        userProfile = s;
                        subscriber2.onNext(status);
                    }
                });
            }
        };

        ServiceLocator.ApiClient.e().get(phone).subscribe(subscriber);
    }

    /**
     * Sends the application's device info to the server and, on success, updates the
     * push-token-missing flag from that info before reporting true. Errors are forwarded to the
     * caller's subscriber.
     */
    private void updateDeviceInfo2(String phone, Subscriber subscriber) {
        NeksoApplication application = (NeksoApplication) getApplication();

        ServiceLocator.ApiClient.d().updateDeviceInfo(phone, application.getDeviceInfo()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                Log.i(tag, "FUNCTION : updateDeviceInfo => onCompleted");

            }

            @Override
            public void onError(Throwable e) {
                Log.e(tag, "FUNCTION : updateDeviceInfo => ERROR => " + e.toString());
                e.printStackTrace();
                subscriber.onError(e);
            }

            @Override
            public void onNext(Void aVoid) {
                Log.i(tag, "FUNCTION : updateDeviceInfo => onNext");
                // Null device info marks the token as missing, and a non-empty token clears the
                // flag. Device info that exists but has a null or empty token leaves the flag as
                // set earlier by getFcmTokenAndUpdateDeviceInfo.
                if (((NeksoApplication) getApplication()).getDeviceInfo() != null) {
                    if (((NeksoApplication) getApplication()).getDeviceInfo().getToken() != null
                            && !((NeksoApplication) getApplication()).getDeviceInfo().getToken().isEmpty())
                        UserSession.setFcmTokenMissing(ActivationCodeActivity.this, false);
                } else
                    UserSession.setFcmTokenMissing(ActivationCodeActivity.this, true);
                // Success is always reported as true here, whatever the token check decided.
                subscriber.onNext(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.e(tag, "FUNCTION : updateDeviceInfo => onDestroy");
        // Same cancellation as in onBackPressed, covering the case where the activity is destroyed
        // without a back press.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onFail(Throwable message) {
        super.onFail(message);
    }

    @Override
    public void onEmpty() {
    }

    @Override
    @OnClick()
    public void onClick(View view) {
        Log.i(tag, "FUNCTION : onClick => view id: " + view.getId());

        // Returns early on a debounced repeat tap, so a fast double tap cannot send two login or
        // resend requests.
        if (isDebounced())
            return;

        int id = view.getId();
        if (id == R.id.submit_btn_login_activation_code_activity) {
            Log.i(tag, "FUNCTION : checkValidateNumberAndCallActivatePassenger");

            String activationCode = activationCodeEt.getText().toString();

            // matches needs the whole input to be exactly six digits: "123456" passes, while
            // "12345", "1234567" and "12a456" all go to the format message instead of the request.
            if (activationCode.matches("\\d{6}")) {
                requestForActivateUser(phoneNumber, activationCode);
            } else {
                b_2.a(this, "فرمت کد وارد شده اشتباه است", 0).show();
                Log.e(tag, "FUNCTION : checkValidateNumberAndCallActivatePassenger => bad phone number format");
            }
            // This event tracking runs after either branch above, so it fires on every submit tap,
            // valid code or not, and any exception it throws is only logged.
            try {
                Log.i(tag, "FUNCTION : adTraceTrackSignupEvent => Trying AdTrace event tracking for signup");
                AdTraceEvent adTraceEvent = new AdTraceEvent("kj1vqp");
                e.a().a(adTraceEvent);
            } catch (Exception e) {
                Log.e(tag, "FUNCTION : adTraceTrackSignupEvent => AdTrace event tracking error for signup", e);
                e.printStackTrace();
            }

        } else if (id == R.id.timer_txtView) {
            // Before expiry a tap on the timer text does nothing. After a successful resend,
            // startTimer locks it again for another minute. On failure the flag stays true, so the
            // user can tap again right away.
            if (timerExpired) {
                Log.i(tag, "FUNCTION : resendActivationCode");
                ServiceLocator.ApiClient.e().activatePassenger(phoneNumber, "3.6.6").observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ActivationData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(tag, "FUNCTION : requestForGetSmsPassenger => ERROR => " + e.toString());
                        e.printStackTrace();
                        b_2.a(ActivationCodeActivity.this, "خطا در ارتباط با سرور", 0).show();
                    }

                    @Override
                    public void onNext(ActivationData activationData) {
                        Log.i(tag, "FUNCTION : requestForGetSmsPassenger => onNext ");
                        Log.i(tag, "FUNCTION : requestForGetSmsPassenger => onNext => " + activationData.getMessage());
                        startTimer();
                    }
                });
            }
        }
    }

    /**
     * Disables the submit button and shows the waiting panel, then runs the login call on the io
     * scheduler and handles its result on the main thread, because both handlers touch views.
     */
    private void requestForActivateUser(String phone, String activationCode) {

        Log.i(tag, "FUNCTION : requestForActivateUser");

        onDisable();
        waitingLL.setVisibility(View.VISIBLE);

        ServiceLocator.ApiClient.e().loginWithActivationCode(phone, activationCode, "3.6.6").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginData>() {
                    @Override
                    public void onCompleted() {
                        Log.e(tag, "FUNCTION : requestForActivateUser => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(tag, "FUNCTION : requestForActivateUser => ERROR => " + e.toString());
                        // Restores the button and hides the waiting panel before sorting the
                        // error, so the user can retry whatever the cause was.
                        onEnable();
                        waitingLL.setVisibility(View.INVISIBLE);

                        e.printStackTrace();
                        try {
                            // The cast is inside the try: any error that is not an ApiException
                            // throws ClassCastException and falls into the catch, which shows the
                            // connection message. An ApiException other than
                            // InvalidCouponException shows nothing.
                            ApiException exception = (ApiException) e;

                            if (exception instanceof InvalidCouponException) {
                                Log.e(tag, "FUNCTION : requestForActivateUser => ERROR => NotFoundException ");
                                b_2.a(ActivationCodeActivity.this, "کد وارد شده صحیح نمی باشد", 0).show();
                            }

                        } catch (Exception ex) {
                            b_2.a((NeksoApplication) getApplication(), "از ارتباط خود با اینترنت اطمینان پیدا کنید و دوباره تلاش کنید", 0).show();
                            Log.e(tag, "FUNCTION : requestForActivateUser => ERROR => catch " + ex.toString());
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(LoginData loginData) {
                        Log.i(tag, "FUNCTION : requestForActivateUser => onNext ");
                        Log.i(tag, "FUNCTION : requestForActivateUser => onNext => userId => " + loginData.getUserId());

                        // Auth token, user id and refresh token go into the application, and the
                        // id into CommonAPI, before goToRelatedActivity, whose requests run after
                        // this.
                        NeksoApplication.setAuthToken(loginData.getTokenAndTokenType());
                        NeksoApplication.setUserId(loginData.getUserId());
                        NeksoApplication.setRefreshToken(loginData.getRefreshToken());
                        CommonAPI.setId(loginData.getUserId());

                        goToRelatedActivity();
                    }
                });
    }

    /**
     * Builds three lazy Observables, each wrapping one callback-style method, and joins them with
     * combineLatest. The combined subscriber emits only after every source has emitted at least
     * once, and an error from any source ends it with onError.
     */
    private void goToRelatedActivity() {
        Log.i(tag, "FUNCTION : goToRelatedActivity");
        // The id saved in UserSession is what gets passed as the phone argument to all three calls
        // below.
        String phone = UserSession.getUserId(this);

        Log.i(tag, "FUNCTION : getAndSaveProfile");
        Observable<Boolean> getPassengerUserProfile = Observable.create(subscriber -> getAndSaveProfile(phone, subscriber));

        Log.i(tag, "FUNCTION : getFcmTokenAndUpdateDeviceInfo");
        Observable<Boolean> getGCMTokenIfWasNull = Observable.create(subscriber -> getFcmTokenAndUpdateDeviceInfo(phone, subscriber));

        Log.i(tag, "FUNCTION : isPassengerInOngoingState");
        Observable<Boolean> isPassengerInOnggoingState = Observable.create(subscriber -> checkOngoingRide(phone, subscriber));

        Observable combinedResults = Observable.combineLatest(getPassengerUserProfile, getGCMTokenIfWasNull, isPassengerInOnggoingState, (a, b, c) -> combineResults(a, b, c));

        // Subscribing here is what starts the three sources; results come back on the main thread
        // because the handlers change views and open activities.
        combinedResults.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                Log.i(tag, "FUNCTION : goToRelatedActivity => combineLatest => onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.e(tag, "FUNCTION : goToRelatedActivity => combineLatest => ERROR => " + e.toString());
                // Any failure among the three calls restores the submit state and then invalidates
                // the session on the io scheduler, so the user starts again from a logged-out
                // state even though login itself succeeded.
                waitingLL.setVisibility(View.INVISIBLE);
                onEnable();
                e.printStackTrace();
                b_2.a((NeksoApplication) getApplication(), "از ارتباط خود با اینترنت اطمینان پیدا کنید و دوباره تلاش کنید", 0).show();

                Functions.invalidateSession(ActivationCodeActivity.this).subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Log.i(tag, "FUNCTION : goToRelatedActivity => combineLatest  => invalidateSession => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(tag, "FUNCTION : goToRelatedActivity => combineLatest => invalidateSession => ERROR => " + e.toString());
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(Object t) {
                        Boolean status = (Boolean) t;
                        Log.i(tag, "FUNCTION : goToRelatedActivity => combineLatest => invalidateSession => onNext => " + status);
                    }
                });
            }

            @Override
            public void onNext(Object t) {
                List results = (List) t;
                Log.i(tag, "FUNCTION : goToRelatedActivity => combineLatest => onNext => " + results.toString());
                Log.i(tag, "FUNCTION : goToRelatedActivity => combineLatest => onNext => userProfileStatus => " + ActivationCodeActivity.this.userProfile.getStatus());
                hideKeyboardCurrentFocus();

                // The next screen depends only on the stored profile status: OK opens the main map
                // and clears the activity stack, and PRE_REGISTER opens profile setup. Any other
                // status leaves this screen open with the waiting panel still visible.
                if (ActivationCodeActivity.this.userProfile.getStatus().equals(UserStatus.OK)) {
                    Log.i(tag, "FUNCTION : goToRelatedActivity => combineLatest => onNext => userProfileStatus => OK");
                    NewMainMapActivity.launchAndFinishAllActivities(ActivationCodeActivity.this);
                } else if (ActivationCodeActivity.this.userProfile.getStatus().equals(UserStatus.PRE_REGISTER)) {
                    Log.i(tag, "FUNCTION : goToRelatedActivity => combineLatest => onNext => userProfileStatus => PRE_REGISTER");
                    NewProfileActivity.start(ActivationCodeActivity.this);
                }
            }
        });
    }

    /**
     * Chains two steps: it first checks for a push token and records whether one was found, then
     * sends device info, and only the device-info result reaches resultSubscriber. An error in the
     * device-info step is forwarded and fails the combined stream.
     */
    private void getFcmTokenAndUpdateDeviceInfo(String phone, Subscriber resultSubscriber) {
        Log.i(tag, "FUNCTION : getFcmIfWasNull");
        Observable.create(subscriber -> fetchFcmTokenIfMissing(subscriber)).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(tag, "FUNCTION : getFcmTokenAndUpdateDeviceInfo => getGCMTokenIfWasNull => ERROR => " + e.toString());
                e.printStackTrace();
                resultSubscriber.onError(e);
            }

            @Override
            public void onNext(Object t) {
                Boolean status = (Boolean) t;
                Log.i(tag, "FUNCTION : getFcmTokenAndUpdateDeviceInfo => getGCMTokenIfWasNull => onNext => " + status);

                // This flag is written before updateDeviceInfo2 runs, and that method may then
                // overwrite it based on the application's device info.
                if (status) {
                    UserSession.setFcmTokenMissing(ActivationCodeActivity.this, false);
                } else {
                    UserSession.setFcmTokenMissing(ActivationCodeActivity.this, true);
                }

                Log.i(tag, "FUNCTION : updateDeviceInfo");
                Observable.create(subscriber -> updateDeviceInfo2(phone, subscriber)).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Log.i(tag, "FUNCTION : getFcmTokenAndUpdateDeviceInfo => updateDeviceInfo => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(tag, "FUNCTION : getFcmTokenAndUpdateDeviceInfo => updateDeviceInfo => ERROR => " + e.toString());
                        e.printStackTrace();
                        resultSubscriber.onError(e);

                    }

                    @Override
                    public void onNext(Object t) {
                        Boolean status = (Boolean) t;
                        Log.i(tag, "FUNCTION : getFcmTokenAndUpdateDeviceInfo => updateDeviceInfo=> onNext => " + status);
                        resultSubscriber.onNext(status);
                    }
                });
            }
        });
    }

    /**
     * Asks PushTokenProvider for the token on the io scheduler and reduces the outcome to a
     * Boolean: true only for a non-null, non-empty token. Both an error and a null or empty token
     * give false, so this step never passes an error on.
     */
    private void fetchFcmTokenIfMissing(Subscriber subscriber) {
        PushTokenProvider.getId(this).subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                Log.e(tag, "FUNCTION : getFcmIfWasNull => getId => onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.e(tag, "FUNCTION : getFcmIfWasNull => getId => ERROR => " + e.toString());
                e.printStackTrace();
                subscriber.onNext(false);
            }

            @Override
            public void onNext(Object t) {
                String token = (String) t;
                Log.i(tag, "FUNCTION : getFcmIfWasNull => getId => " + token);
                if (token == null || token.length() == 0)
                    subscriber.onNext(false);
                else {
                    subscriber.onNext(true);
                }

            }

        });
    }

    /**
     * Undoes onDisable by making the button clickable again and restoring its primary background
     * color.
     */
    @Override
    public void onEnable() {
        Log.i(tag, "FUNCTION : onEnable");

        submitVerificationCode.setEnabled(true);
        submitVerificationCode.setBackgroundColor(getColorCompat(R.color.App_primary));
    }

    /**
     * Locks the submit button and greys it out while a login request and its follow-up calls are
     * pending.
     */
    @Override
    public void onDisable() {
        Log.i(tag, "FUNCTION : onDisable");

        submitVerificationCode.setEnabled(false);
        submitVerificationCode.setBackgroundColor(getColorCompat(R.color.Battleship_Gray));
    }

}
