/*
 * Routes app start-up to the right first screen. onCreate first handles campaign notification
 * extras, then links whose host is open_webapp; otherwise runInitialization starts location
 * updates and checks Play services. It then asks the server whether a new version exists,
 * refreshes the stored token, checks the profile status and opens the map, profile or login
 * screen. The network subscriptions share subscriptions3, which onDestroy cancels, and the
 * new-version and Play services prompts share one dialog. The retry button and results for request
 * codes 1500 and 1600 re-enter runInitialization.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.NewMainMapActivity;
import com.tornevo.cytevia.session.ProfileLoader;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.exceptions.ErrorFactory;
import com.tornevo.cytevia.exceptions.ServerUnavailableException;
import com.tornevo.cytevia.exceptions.UnauthorizedException;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.models.UserStatus;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.services.RideMatchingService;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.ServicesHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.wang.avi.AVLoadingIndicatorView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Abstract base that holds all launcher behaviour; startLauncher always opens NewLauncherActivity,
 * whichever activity calls it.
 */
public abstract class NewDefaultLauncherActivity extends DefaultActivity {
    String TAG7 = NewDefaultLauncherActivity.class.getName();

    /**
     * Created once in onCreate and reused by both the new-version prompt and the Play services
     * prompt; each show method checks isShowing on this same instance, so while one prompt is up
     * the other is not shown.
     */
    SweetAlertDialog newVersionDialog;

    /**
     * Bound with ButterKnife; the loading, retry, retry-button and no-connection views are
     * switched by showRetryLayout and onRetryClicked.
     */
    @BindView
    LinearLayout loadingLayout;
    @BindView
    RelativeLayout retryLayout;
    @BindView
    AppCompatButton retryBtn;
    @BindView
    LinearLayout noConnectionLayout;
    @BindView
    AVLoadingIndicatorView loadingIndicatorView;
    /**
     * Protected so subclasses can reach the animation image.
     */
    @BindView
    protected ImageView animationIv;

    /**
     * Built anew on every showConnectionErrorDialog call; onPause dismisses it if it is showing.
     */
    SweetAlertDialog connectionErrorDialog;

    /**
     * Kept in a field so onDestroy can unsubscribe from the location provider.
     */
    Subscription locationSubscription;
    /**
     * Collects the version-check and token-refresh network subscriptions so onDestroy can cancel
     * any that are still in flight.
     */
    CompositeSubscription subscriptions3;

    /**
     * Read from shared preferences in onCreate with 366 as the default and compared by
     * clearStaleSettingsIfOldVersion.
     */
    private int appVersion;

    /**
     * Set to true at the start of every initialization run and back to false once a stored token
     * is found.
     */
    boolean isFreshStart = false;
    /**
     * True from runInitialization until onPause; showErrorDialog shows nothing while it is false,
     * so a paused launcher gets no error dialog.
     */
    boolean isActive = false;

    /**
     * Link data captured in onCreate; when it is non-null and the profile check passes, it is
     * handed to the map screen.
     */
    private Uri geolocationUri;

    /**
     * The NEW_TASK and CLEAR_TASK flags clear the current task so the launcher starts as the root
     * of a fresh one, and the caller is finished as well.
     */
    public static void startLauncher(Activity activity) {
        Intent intent = new Intent(activity, NewLauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Replaces the stored intent so later getIntent calls, such as the link check in the profile
     * step, see the newest intent; the intent handling in onCreate is not run again here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG7, "FUNCTION : onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Compares the stored version with the literal 366: a stored 365 marks settings as not up to
     * date, while a missing preference defaults to 366 and leaves them alone.
     */
    private void clearStaleSettingsIfOldVersion() {
        int IncomingApplicationVersion = 366;
        if (IncomingApplicationVersion != appVersion) {
            UserSession.setSettingsUpToDate(this, false);
        }
    }

    /**
     * Reports the user's choice to the given subscriber: true after confirming (which opens the
     * store via ServicesHelper), false when the dialog is dismissed. If the dialog is already
     * showing, nothing is configured and this call emits nothing.
     */
    private void showNewVersionDialog(Subscriber subscriber) {
        if (!newVersionDialog.isShowing()) {
            newVersionDialog.a(R.drawable.new_version_ic);
            newVersionDialog.show();
            newVersionDialog.a("آپدیت جدید رسید !");
            newVersionDialog.b("لطفا برنامه را به آپدیت کنید، مرسی");
            newVersionDialog.d(" آپدیت میکنم ");
            newVersionDialog.c("بعدا آپدیت میکنم");
            // The lambda assigned to field a only dismisses the dialog; dismissing fires the
            // dismiss listener set below, which emits false.
            newVersionDialog.a = d_ -> {
                d_.dismiss();
            };
            // Emitting true makes runInitialization stop and wait for the user to update.
            newVersionDialog.b = d_ -> onUpdateConfirmed(subscriber, d_);
            newVersionDialog.setOnDismissListener(onDismiss -> onUpdateDismissed(subscriber, onDismiss));
        }
    }

    /**
     * Static because it needs only the subscriber; false lets start-up go on as if no update were
     * pending.
     */
    private static void onUpdateDismissed(Subscriber subscriber, DialogInterface onDismiss) {
        subscriber.onNext(false);
    }

    /**
     * Opens the store page first and then emits true.
     */
    private void onUpdateConfirmed(Subscriber subscriber, SweetAlertDialog d_) {
        ServicesHelper.goToCafeBazaar(this);
        subscriber.onNext(true);
    }

    /**
     * Starts a subscription to the application's location provider; received locations and errors
     * are only logged here.
     */
    private void requestUpdatedLocation() {
        Log.i(TAG7, "FUNCTION : requestForGettingUpdatedLocation");
        locationSubscription = ((NeksoApplication) getApplication()).locationProvider.getUpdatedLocation()
                .subscribe(new Subscriber<Geolocation>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG7, "FUNCTION : requestForGettingUpdatedLocation => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Geolocation location) {
                        Log.i(TAG7, "FUNCTION : requestForGettingUpdatedLocation => location => " + location);
                    }
                });
    }


    /**
     * Link data is read from the intent before super.onCreate; re-parsing its string yields an
     * equivalent Uri. The order after the layout sets priority: notification extras first, then
     * open_webapp links, then normal initialization.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG7, "FUNCTION : onCreate");


        Log.i(TAG7, "FUNCTION : handleIntent");
        geolocationUri = getIntent().getData();
        if (geolocationUri != null) {
            Log.i(TAG7, "FUNCTION : handleIntent => Data: " + geolocationUri.toString());
            geolocationUri = Uri.parse(geolocationUri.toString());
        }

        super.onCreate(savedInstanceState);
        // 366 is also the literal that clearStaleSettingsIfOldVersion compares against, so a
        // missing preference counts as current.
        appVersion = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.APP_VERSION, 366);
        newVersionDialog = new SweetAlertDialog(this, 4);
        subscriptions3 = new CompositeSubscription();
        setContentView(R.layout.new_activity_launcher);

        // Returning here skips session loading and initialization; for the Action and Web_View
        // categories, onActivityResult resumes start-up when the opened screen returns.
        if (handleNotificationIntent()) {
            Log.i(TAG7, "FUNCTION : onCreate => we have campaign notification intent");
            return;
        }
        //When opening launcher activity with web app intents
        if (checkIfWeHaveOpenWebAppIntent()) {
            Log.i(TAG7, "FUNCTION : onCreate => we have open web view intent");
            return;
        }

        // Unlike the two checks above this branch does not return, so the session is still loaded
        // and runInitialization still runs after the map launch is requested.
        if (RideMatchingService.isStarted()) {
            NewMainMapActivity.launchAndFinish(this);
            Log.i(TAG7, "FUNCTION : onCreate => RideMatchingService is started");
        }

        // The session is loaded before runInitialization so that its token check reads the stored
        // session.
        UserSession.loadSession(this);

        runInitialization();
    }

    @Override
    public void onResume() {
        Log.i(TAG7, "FUNCTION : onResume");
        super.onResume();
        // Logs the Firebase messaging token on every resume.
        Log.i(TAG7, "FUNCTION : onResume => FCM TOKEN : " + FirebaseInstanceId.getInstance().getToken());
    }

    @Override
    public void onDestroy() {
        // Cancels the location subscription and all collected network subscriptions so their
        // callbacks stop after the activity is destroyed.
        super.onDestroy();
        RxHelper.unsubscribeIfNotNull(locationSubscription);
        RxHelper.unsubscribeIfNotNull(subscriptions3);
    }

    /**
     * Entry point for the first start and for every retry, including the retry button and
     * returning from notification screens. Each run resets the flags, starts a new location
     * subscription and checks for stale settings before any network work.
     */
    private void runInitialization() {
        Log.i(TAG7, "FUNCTION : runInitializing");
        isFreshStart = true;
        isActive = true;
        requestUpdatedLocation();
        clearStaleSettingsIfOldVersion();

        // Without working Play services only the Play services dialog appears; the version check
        // and screen routing do not run.
        if (!ServicesHelper.checkGooglePlayServices(this)) {
            showUpdateGooglePlayDialog();
        } else {
            checkNewVersionObservable()
                    .subscribe(hasNewApplicationVersionAndDoItsWorks -> {
                        Log.i(TAG7, "FUNCTION : runInitializing => hasNewApplicationVersionAndDoItsWorks => call => " + hasNewApplicationVersionAndDoItsWorks);

                        if (hasNewApplicationVersionAndDoItsWorks) {
                            //Do nothing and waiting for user to update!!!
                        } else {
                            Log.i(TAG7, "FUNCTION : userHasToken");
                            boolean userHasToken = UserSession.hasToken(NewDefaultLauncherActivity.this);
                            Log.i(TAG7, "FUNCTION : userHasToken => " + userHasToken);

                            if (userHasToken) {
                                isFreshStart = false;
                                Log.i(TAG7, "FUNCTION : runInitializing => user has token");
                                //Token refreshed here and saved as well!
                                Log.i(TAG7, "FUNCTION : callRefreshTokenAndSaveAllTokens");
                                // refreshTokenAndSaveSession observes on Schedulers.io, so this
                                // subscriber's callbacks run on a background thread; that is why
                                // the UI changes below go through runOnUiThread.
                                Observable<Boolean> boolObservable = Observable.create(
                                        subscriber -> refreshTokenAndSaveSession(subscriber)
                                );


                                boolObservable.subscribe(new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG7, "FUNCTION : runInitializing => callRefreshTokenAndSaveAllTokens => ERROR " + e.toString());
                                        e.printStackTrace();

                                        // A ServerUnavailableException or ErrorFactory shows the
                                        // retry layout. Then an UnauthorizedException sends the
                                        // user to login, and any other error shows the connection
                                        // dialog if the device is connected. So a server error
                                        // while connected brings up both the retry layout and the
                                        // dialog.
                                        if (e instanceof ServerUnavailableException || e instanceof ErrorFactory) {
                                            runOnUiThread(() -> NewDefaultLauncherActivity.this.showRetryLayout());
                                        }

                                        if (e instanceof UnauthorizedException) {
                                            LoginSignUpActivity.launch(NewDefaultLauncherActivity.this);
                                        } else {
                                            if (isConnected()) {
                                                runOnUiThread(() -> NewDefaultLauncherActivity.this.showConnectionErrorDialog());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNext(Boolean needLaunchActivity) {
                                        Log.i(TAG7, "FUNCTION : runInitializing => callRefreshTokenAndSaveAllTokens => onNext => " + needLaunchActivity);
                                        Log.i(TAG7, "FUNCTION : isUserProfileStatusOk");
                                        Observable.<Boolean>create(subscriber -> checkUserProfileStatus(subscriber))
                                                .subscribe(isUserProfileOK -> {
                                                    if (isUserProfileOK) {
                                                        if (geolocationUri == null) {
                                                            Log.i(TAG7, "FUNCTION : runInitializing => callRefreshTokenAndSaveAllTokens => onNext => Doesn't have geolocation Uri");
                                                            NewMainMapActivity.launchAndFinish(NewDefaultLauncherActivity.this);
                                                        } else {
                                                            Log.i(TAG7, "FUNCTION : runInitializing => callRefreshTokenAndSaveAllTokens => onNext => Has geolocation Uri!");
                                                            // The link is used only when the current intent
                                                            // still carries data and was not relaunched from
                                                            // recents (FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                                                            // unset), so reopening from recents does not replay
                                                            // an old link.
                                                            if (getIntent().getData() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                                                                NewMainMapActivity.launchWithGeolocation(NewDefaultLauncherActivity.this, geolocationUri);
                                                            } else {
                                                                NewMainMapActivity.launchAndFinish(NewDefaultLauncherActivity.this);
                                                            }
                                                        }
                                                    } else {
                                                        NewProfileActivity.launch(NewDefaultLauncherActivity.this);
                                                    }
                                                });
                                    }
                                });


                            } else {
                                // With no stored token the user goes straight to login or sign-up.
                                LoginSignUpActivity.launch(NewDefaultLauncherActivity.this);
                            }
                        }
                    });
        }
    }

    /**
     * Uses the shared dialog, so it is not shown while the version prompt is up;
     * setCancelable(false) keeps back presses from dismissing it, and its confirm action opens the
     * Play services store page.
     */
    private void showUpdateGooglePlayDialog() {
        if (!newVersionDialog.isShowing()) {
            newVersionDialog.a(R.drawable.update_google_play_ic);
            newVersionDialog.show();
            newVersionDialog.a("به روز رسانی گوگل پلی");
            newVersionDialog.b("برای استفاده از برنامه باید گوگل پلی را به روز رسانی کنید ، ممنونیم");
            newVersionDialog.d("باشه");
            newVersionDialog.b = d_ -> {
                openGooglePlayStore(d_);
            };
            newVersionDialog.setCancelable(false);
        }
    }

    /**
     * Tries the market scheme first, which needs a store app to handle it, and falls back to the
     * web store page when no activity can handle that intent.
     */
    private void openGooglePlayStore(SweetAlertDialog d_) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
        }
    }

    /**
     * Turns the profile status into a boolean: OK gives true, PRE_REGISTER gives false, and every
     * other status also gives true, so only PRE_REGISTER leads to the profile screen. Load errors
     * are passed to the subscriber.
     */
    private void checkUserProfileStatus(Subscriber subscriber) {
        ProfileLoader.getUserProfile(this)
                .subscribe(new Subscriber<UserProfile>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG7, "FUNCTION : isUserProfileStatusOk => ERROR => " + e.toString());
                        e.printStackTrace();
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(UserProfile userProfile) {
                        Log.i(TAG7, "FUNCTION : isUserProfileStatusOk => getUserProfile => onNext ");
                        if (userProfile.getStatus().equals(UserStatus.OK)) {
                            Log.i(TAG7, "FUNCTION : isUserProfileStatusOk => getUserProfile => " + UserStatus.OK.name());
                            subscriber.onNext(true);
                        } else if (userProfile.getStatus().equals(UserStatus.PRE_REGISTER)) {
                            Log.i(TAG7, "FUNCTION : isUserProfileStatusOk => getUserProfile => " + UserStatus.PRE_REGISTER.name());
                            subscriber.onNext(false);
                        } else {
                            Log.e(TAG7, "FUNCTION : isUserProfileStatusOk => getUserProfile => not OK and not PRE_REGISTER");
                            subscriber.onNext(true);
                        }
                    }
                });
    }

    /**
     * Deferred through Observable.create: no request is sent until something subscribes, and each
     * subscription starts a fresh server check.
     */
    private Observable<Boolean> checkNewVersionObservable() {
        Log.i(TAG7, "FUNCTION : hasNewApplicationVersionAndDoItsWorks");
        return Observable.create(
                subscriber -> checkNewVersion(subscriber)
        );
    }

    /**
     * Sends the upper-cased app name and the literal version "3.6.6". Results are observed on the
     * main thread so the dialog can be shown directly; an error counts as no new version, so
     * start-up goes on.
     */
    private void checkNewVersion(Subscriber subscriber) {

        subscriptions3.add(
                ServiceLocator.ApiClient.getInstance()
                        .hasNewVersion("cytevia".toUpperCase(), "3.6.6")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG7, "FUNCTION : hasNewApplicationVersionAndDoItsWorks => ERROR => " + e.toString());
                                e.printStackTrace();
                                subscriber.onNext(false);
                            }

                            @Override
                            public void onNext(Boolean hasNewVersion) {
                                Log.i(TAG7, "FUNCTION : hasNewApplicationVersionAndDoItsWorks => hasNewVersion => " + hasNewVersion);
                                // Shows the prompt and passes its outcome on.
                                if (hasNewVersion) {
                                    Observable.<Boolean>create(
                                            subscriber -> showNewVersionDialog(subscriber)
                                    ).subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean showUpdateApplicationDialog) {
                                            // Here subscriber is checkNewVersion's own parameter;
                                            // the lambda's parameter of the same name exists only
                                            // inside that lambda and is the one given to
                                            // showNewVersionDialog.
                                            subscriber.onNext(showUpdateApplicationDialog);
                                            Log.i(TAG7, "FUNCTION : hasNewApplicationVersionAndDoItsWorks => showUpdateApplicationDialog => " + showUpdateApplicationDialog);
                                        }
                                    });
                                } else {
                                    subscriber.onNext(false);
                                }
                            }
                        }));

    }

    /**
     * Sends the stored refresh token with the literal version; both subscribe and observe use
     * Schedulers.io, so these callbacks run off the main thread. On success the user id, token and
     * refresh token are saved before true is emitted; errors go to the caller so runInitialization
     * can sort them by type.
     */
    private void refreshTokenAndSaveSession(Subscriber a) {
        Log.i(TAG7, "FUNCTION : callRefreshTokenAndSaveAllTokens => in observable");

        subscriptions3.add(ServiceLocator.ApiClient.getInstance().refreshToken(NeksoApplication.getRefreshToken(), "3.6.6")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Session>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG7, "FUNCTION : callRefreshTokenAndSaveAllTokens => onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG7, "FUNCTION : callRefreshTokenAndSaveAllTokens => ERROR => " + e.toString());
                        e.printStackTrace();
                        a.onError(e);
                    }

                    @Override
                    public void onNext(Session session) {
                        Log.i(TAG7, "FUNCTION : callRefreshTokenAndSaveAllTokens => onNext");
                        Log.i(TAG7, "FUNCTION : callRefreshTokenAndSaveAllTokens => onNext => id => " + session.getId());
                        NeksoApplication.saveUserId(session.getId());
                        NeksoApplication.saveToken(session.token());
                        NeksoApplication.saveRefreshToken(session.getRefreshToken());
                        a.onNext(true);
                    }
                }));
    }


    /**
     * A new dialog is built on each call, and showing it is posted to the UI thread because
     * callers include background callbacks.
     */
    public void showConnectionErrorDialog() {
        Log.i(TAG7, "FUNCTION : showConnectionAlertDialogAndFinishActivity");

        connectionErrorDialog = new SweetAlertDialog(this, 3);
        Log.i(TAG7, "FUNCTION : showAlertDialog");
        this.runOnUiThread(() -> showErrorDialog());
    }

    private void showErrorDialog() {
        // Does nothing while the activity is paused or the dialog is already showing.
        if (!connectionErrorDialog.isShowing() && isActive) {
            Log.i(TAG7, "FUNCTION : showAlertDialog => globalAlertDialog is not showing");
            connectionErrorDialog
                    .a("خطا")
                    .b("خطا در ارتباط با سرور. لطفا ارتباط خود را بررسی نمایید و دوباره تلاش کنید.")
                    .d("باشه").show();

            // Confirming dismisses the dialog and finishes the launcher, which ends start-up.
            connectionErrorDialog.b = d_ -> {
                onErrorDialogConfirmed(d_);
            };
        }
    }

    private void onErrorDialogConfirmed(SweetAlertDialog d_) {
        connectionErrorDialog.dismiss();
        finish();
    }

    /**
     * isActive is cleared before any open error dialog is dismissed, so errors that arrive while
     * paused are not shown.
     */
    @Override
    public void onPause() {
        Log.i(TAG7, "FUNCTION : onPause");
        isActive = false;
        if (connectionErrorDialog != null && connectionErrorDialog.isShowing()) {
            connectionErrorDialog.dismiss();
        }
        super.onPause();

    }

    /**
     * Swaps the loading view for the retry views; the click listener is set again on every call.
     */
    public void showRetryLayout() {
        Log.i(TAG7, "FUNCTION : retryOnConnectionAvailable");
        loadingLayout.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.VISIBLE);
        noConnectionLayout.setVisibility(View.VISIBLE);
        retryBtn.setOnClickListener(view -> onRetryClicked(view));
    }

    /**
     * Re-runs the whole initialization, including a new location subscription and version check,
     * then hides the retry button and the no-connection view.
     */
    private void onRetryClicked(View view) {
        runInitialization();
        retryBtn.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.INVISIBLE);
    }



    /**
     * =====================================================================
     *  NOTIFICATION FOR CAMPAIGN RELATED METHODS AND HANDLING
     * =====================================================================
     */

    private boolean handleNotificationIntent() {
        // Returns true when it has opened a screen for a known notification category, which makes
        // onCreate stop; missing extras, a missing category or an unknown one return false so
        // normal start-up goes on.
        Log.i(TAG7, "FUNCTION : checkIfWeHaveNotificationIntents");
        Bundle intent = getIntent().getExtras();
        if (intent == null) {
            Log.i(TAG7, "FUNCTION : checkIfWeHaveNotificationIntents => Intent data is NULL");
            return false;
        } else {

            Log.i(TAG7, "FUNCTION : checkIfWeHaveNotificationIntents => Intent DATA => " + intent.toString());

            if (intent.getString(ServiceLocator.NotificationKey.Category.toString()) == null) {
                Log.i(TAG7, "FUNCTION : checkIfWeHaveNotificationIntents => Notification Category is NULL");
                return false;
            }

            String category = intent.getString(ServiceLocator.NotificationKey.Category.toString());

            if (category == null) {
                Log.i(TAG7, "FUNCTION : checkIfWeHaveNotificationIntents => Notification Category is NULL");
                return false;
            }

            ServiceLocator.NotificationCategory notificationCategory;
            try {
                // valueOf needs an exact, case-sensitive match with a constant name; any other
                // string throws IllegalArgumentException, which is caught and treated as unknown.
                notificationCategory = ServiceLocator.NotificationCategory.valueOf(category);
            } catch (IllegalArgumentException e) {
                Log.i(TAG7, "FUNCTION : checkIfWeHaveNotificationIntents => Category is not identified");
                return false;
            }

            switch (notificationCategory) {
                // Both campaign kinds pass the full launch intent to the landing page and start no
                // result request, so onActivityResult is not used for them.
                case Campaign:
                    Log.i(TAG7, "FUNCTION : checkIfWeHaveNotificationIntents => It's a Campaign Notif");
                    LandingPage.launch(this, getIntent());

                    return true;
                case Clickable_Campaign:
                    Log.i(TAG7, "FUNCTION : checkIfWeHaveNotificationIntents => It's a Clickable_Campaign Notif");
                    LandingPage.launch(this, getIntent());

                    return true;
                case Action:
                    Log.i(TAG7, "FUNCTION : checkIfWeHaveNotificationIntents => It's a Action Notif");
                    // The Action category opens the notification's URL with ACTION_VIEW under
                    // request code 1500; any exception is logged and the method still returns
                    // true.
                    try {
                        startActivityForResult(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        intent.getString(ServiceLocator.NotificationKey.Action_Or_URL.toString())
                                )), 1500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;

                case Web_View:
                    Log.i(TAG7, "FUNCTION : checkIfWeHaveNotificationIntents => It's a WebView Notif");
                    // Web_View opens the in-app browser with the URL under the key "web_url" and
                    // request code 1600.
                    Intent webViewIntent = new Intent(this, NewWebBrowserActivity.class);
                    webViewIntent.putExtra("web_url", intent.getString(ServiceLocator.NotificationKey.Action_Or_URL.toString()));
                    startActivityForResult(webViewIntent, 1600);
                    return true;
                default: {
                    Log.i(TAG7, "FUNCTION : checkIfWeHaveNotificationIntents => Category is not identified");
                    return false;
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent callerIntent) {

        super.onActivityResult(requestCode, resultCode, callerIntent);

        Log.i(TAG7, "RequestCode: " + requestCode + " ResultCode: " + resultCode);

        // 1500 and 1600 are the codes used for Action and Web_View notifications; whatever the
        // resultCode, start-up resumes when those screens return.
        if (requestCode == 1500 || requestCode == 1600) {
            runInitialization();
        }
    }



    //OPEN WEBAPP with intent
    private boolean checkIfWeHaveOpenWebAppIntent() {
        // Handles links whose host is open_webapp: the path, minus its first character, is the
        // address to open, and returning true makes onCreate stop.
        Log.i(TAG7, "FUNCTION : checkIfWeHaveOpenWebAppIntent");
        Uri intent = getIntent().getData();
        if (intent == null) {
            Log.i(TAG7, "FUNCTION : checkIfWeHaveOpenWebAppIntent => Intent data is NULL");
            return false;
        } else {

            Log.i(TAG7, "FUNCTION : checkIfWeHaveOpenWebAppIntent => Intent DATA => " + intent.toString());

            String host = intent.getHost();

            if ("open_webapp".equals(host)) {

                Log.i(TAG7, "FUNCTION : checkIfWeHaveOpenWebAppIntent => host is open_webapp");

                String pathPrefix = intent.getPath();

                Log.i(TAG7, "FUNCTION : checkIfWeHaveOpenWebAppIntent => pathPrefix => " + pathPrefix);

                // Drops the leading slash of the path, so a path of "/abc" becomes the address
                // "abc".
                pathPrefix = pathPrefix.substring(1);

                Log.i(TAG7, "FUNCTION : checkIfWeHaveOpenWebAppIntent => URL => " + pathPrefix);

                // the user id and token go only to the app's own site; another site opens without them
                String webAppHost = Uri.parse(pathPrefix).getHost();
                // The host must equal the site name exactly or end with a dot followed by it, so a
                // host that only ends in the same letters without the dot does not match; an
                // address without a host gets no credentials.
                if (webAppHost != null && (webAppHost.equals("ride-service.example") || webAppHost.endsWith(".ride-service.example"))) {
                    // the stored token carries a 7-character prefix that is dropped here
                    pathPrefix = pathPrefix + "?user_id=" + UserSession.getUserId(this) + "&token=" + UserSession.getToken(this).substring(7);
                }

                // Opens the web view screen, which returns to the launcher afterwards; the address
                // carries the query only when the host check above passed.
                ExtraServicesWebViewActivity.showWithUrlAndBackToLauncher(this, pathPrefix);

                return true;
            } else {
                return false;
            }
        }
    }
}
