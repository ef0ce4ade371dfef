/*
 * Abstract base activity that adds a forced Persian locale and font override when content is
 * inflated, fade launch transitions, and keyboard, haptic, dialog and analytics helpers. While
 * resumed, it watches connectivity, GPS or mock-location state and session-invalidation broadcasts
 * through Rx subscriptions made in onResume and cancelled in onPause. Errors from its chains reach
 * onFail, which may schedule an MQTT reconnect, show a server or FCM dialog, or refresh tokens,
 * falling back to the login screen. Ride helpers read the stored RideInfo to fetch price quotes
 * and to check for pending ongoing requests. Subclasses supply onSetupViews, which setContentView
 * calls last.
 */
package com.tornevo.cytevia.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import a.a.a.b_2;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.tornevo.rx.android.broadcast.RxBroadcastReceiver;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.listeners.FailureListener;
import com.tornevo.cytevia.activities.newActivities.LoginSignUpActivity;
import com.tornevo.cytevia.activities.newActivities.NewAvailableDriversActivity;
import com.tornevo.cytevia.activities.newActivities.NewDefaultLauncherActivity;
import com.tornevo.cytevia.activities.newActivities.NewDefaultOngoingActivity;
import com.tornevo.cytevia.activities.newActivities.NewLauncherActivity;
import com.tornevo.cytevia.activities.newActivities.NewOngoingActivity;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.mqtt.MqttManager;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.ErrorFactory;
import com.tornevo.cytevia.exceptions.FcmException;
import com.tornevo.cytevia.exceptions.ServerUnavailableException;
import com.tornevo.cytevia.exceptions.UnauthorizedException;
import com.tornevo.cytevia.models.ExtraDestination;
import com.tornevo.cytevia.models.PriceResponse;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideType;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.models.UserStatus;
import com.tornevo.cytevia.models.ongoing_manager.AllOngoingEvents;
import com.tornevo.cytevia.models.ongoing_manager.OngoingRequest;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.DialogHelper;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.tornevo.cytevia.views.LoadingDialog;
import com.tornevo.cytevia.views.TaxiPlateView;
import com.tornevo.cytevia.views.ViewConstants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.paho.client.mqttv3.MqttException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements FailureListener; onFail is the error entry point, and many chains below pass
 * RxHelper.onFail(this) as their error callback.
 */
public abstract class DefaultActivity extends AppCompatActivity implements FailureListener {

    public static boolean sIsRecentlyClicked = false;
    public static String TAG = DefaultActivity.class.getName();
    /**
     * Static, so one flag is shared by every activity instance; isSessionInvalidated reads it.
     */
    public static AtomicBoolean sSessionInvalidated = new AtomicBoolean(false);
    /**
     * Static timestamp of the last accepted tap, used by isDebounced. Because it is shared, a tap
     * on any screen within 500 ms of an accepted tap on another screen is also rejected.
     */
    private static long lastClickTime;
    /**
     * Filled by ButterKnife.bind inside setContentView, so it cannot be used before a layout is
     * set. setContentView installs it as the support action bar only when it is non-null.
     */
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * Bound in setContentView. setToolbarTitle writes to it and ignores the exception if it is
     * missing.
     */
    @BindView(R.id.tv_toolbarTitle)
    protected TextView tv_toolbarTitle;
    /**
     * Called after the content view is set and its views are bound.
     */
    protected abstract void onSetupViews();

    /**
     * True from onResume until onPause or onDestroy; exposed through isResumed().
     */
    private AtomicBoolean isResumed = new AtomicBoolean(false);
    /**
     * Set by setFinishOnResume and not cleared anywhere in this class. While true, each later
     * onResume finishes the activity if UserSession reports no session.
     */
    private AtomicBoolean finishOnResume = new AtomicBoolean(false);
    /**
     * Gates both the GPS broadcast checker started in onResume and the location-settings dialog in
     * onGpsStatusChanged.
     */
    private AtomicBoolean isGpsNeeded = new AtomicBoolean(false);
    protected AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Created on the first showLoadingDialog call and reused afterwards; hideLoadingDialog keeps
     * the instance.
     */
    public LoadingDialog loadingDialog;
    /**
     * Fetched in onCreate. vibrateDevice dereferences it, so it must not be called before
     * onCreate.
     */
    private Vibrator vibrator;
    /**
     * Holds the last camera-not-supported toast so showCameraNotSupportedToast can cancel it
     * before showing a new one.
     */
    private Toast toast;
    protected final Matrix matrix = new Matrix();
    private int viewMode = ViewConstants.DEFAULT_MODE;
    private RectF bounds = new RectF();

    /**
     * subscription management
     */
    private CompositeSubscription subscriptions;
    /**
     * GPS broadcast subscription. setupGpsStatusChecker replaces it, and onPause and onDestroy
     * cancel it.
     */
    public Subscription gpsStatusSubscription;
    /**
     * Subscription of the location or mock-location dialog. It is cancelled at the start of
     * onGpsStatusChanged and in onPause and onDestroy.
     */
    protected Subscription gpsDialogSubscription;
    /**
     * Filled lazily by isConnected on its first call, so the system service lookup happens once
     * per instance.
     */
    private AtomicReference<ConnectivityManager> connectivityManager = new AtomicReference<>(null);
    /**
     * Connectivity-broadcast subscription set by setupInternetConnectionChecker. onPause cancels
     * it, and so does onGpsStatusChanged; after that it is only re-created on the next onResume.
     */
    protected Subscription internetSubscription;
    /**
     * Package-private so GlobalAlertRunnable can show it. It is built once in onCreate and reused,
     * and isShowing checks keep it from being shown twice while visible.
     */
    SweetAlertDialog globalAlertDialog;

    /**
     * Counts MQTT reconnect attempts scheduled by onFail since the last successful connect;
     * resetFailureCount sets it back to zero.
     */
    private AtomicInteger failureCount = new AtomicInteger(0);
    /**
     * Shared by the server, FCM and invalid-session dialogs and by the MQTT reconnect. Each
     * assignment replaces the previous reference, and onDestroy cancels whichever was stored last.
     */
    protected Subscription errorSubscription;

    /**
     * Resolves to one of three Observables. Observable.just(null) is returned when permissions[0]
     * is already granted. An empty Observable is returned after the system prompt is launched, and
     * the answer comes back through the activity's permission-result callback with request code
     * 127. The permission snackbar is returned when the prompt is no longer used. Example: on a
     * fresh instance with the permission denied, the system prompt appears and subscribers
     * complete without a value.
     */
    public final Observable<Void> requestPermissionIfNotGranted(boolean canDismiss, String... permissions) {
        Log.i(TAG, "FUNCTION : checkPermissionIfHasNotGetIt");
        String permissionRequest = null;
        // Only the first permission is checked.
        if (ContextCompat.checkSelfPermission(DefaultActivity.this, permissions[0]) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionRequest = permissions[0];
        }
        if (permissionRequest != null) {
            // The system prompt is used when a rationale is due or when this instance has not
            // asked yet. After that, with no rationale due (the state after a permanent denial),
            // the snackbar path is taken. permissionRequested is an instance field, so a recreated
            // activity asks again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(DefaultActivity.this, permissionRequest)
                    || !permissionRequested) {
                permissionRequested = true;
                ActivityCompat.requestPermissions(DefaultActivity.this,
                        permissions,
                        127);
            } else {
                // canDismiss is inverted before it is passed to DialogHelper.
                return DialogHelper.showPermissionSnackBar(this, R.string.permission_location, !canDismiss);
            }
        } else {
            // Emits a single null and completes, so callers continue at once when the permission
            // is already held.
            return Observable.just(null);
        }
        // Completes without emitting, so subscribers that act only in onNext do nothing on this
        // path.
        return Observable.empty();
    }

    /**
     * Requests fine location with a dismissible snackbar fallback and discards the returned
     * Observable.
     */
    public final void checkLocationPermissionIfNotGranted() {
        Log.i(TAG, "FUNCTION : checkLocationPermissionIfHasNotGetIt");
        requestPermissionIfNotGranted(true, Manifest.permission.ACCESS_FINE_LOCATION);
    }
    /**
     * Set the first time this instance launches the system permission prompt; it is not persisted
     * across activity recreation.
     */
    private boolean permissionRequested = false;

    /**
     * Checks only ACCESS_FINE_LOCATION, so a grant of coarse location alone counts as missing.
     */
    public final boolean hasLocationPermission() {
        Log.i(TAG, "FUNCTION : hasLocationPermission");
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "FUNCTION : hasLocationPermission => Doesn't have permission");
            return false;
        }
        Log.i(TAG, "FUNCTION : hasLocationPermission => Has permission");
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Toast colors and typeface
        b_2.a_2 toastConfig = new b_2.a_2();
        // Colors go through getColorCompat so they resolve on devices both below and above API 23.
        // The typeface is loaded by Functions.getTypeFace from the IRANSANS font path.
        toastConfig.b = getColorCompat(R.color.Red);
        toastConfig.e = getColorCompat(R.color.Orange_Salmon);
        toastConfig.c = getColorCompat(R.color.App_primary);
        toastConfig.d = getColorCompat(R.color.cytevia_pink_light);
        toastConfig.a_5 = getColorCompat(R.color.white);
        toastConfig.f = Functions.getTypeFace("fonts/IRANSANS.TTF");
        // The config's fields are then passed one by one to b_2's static methods.
        b_2.a(toastConfig.a_5);
        b_2.b(toastConfig.b);
        b_2.c(toastConfig.c);
        b_2.d(toastConfig.d);
        b_2.e(toastConfig.e);
        b_2.a(toastConfig.f);
        b_2.f(toastConfig.g);
        b_2.a(toastConfig.h);
        // Fetched once here; vibrateDevice relies on this having run.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // One dialog per activity instance, shared by showAlertDialogAndCloseActivity and
        // GlobalAlertRunnable.
        globalAlertDialog = new SweetAlertDialog(this, 3);
    }


    /**
     * Takes a color resource id, which ContextCompat resolves; it is not a raw color value. Does
     * nothing below API 21, where Window.setStatusBarColor does not exist.
     */
    protected final void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Translucent status must be cleared and system-bar background drawing enabled, or the
            // color set below has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, color));
        }
    }

    /**
     * Sets the IRANSANS typeface on each Button, TextView or EditText in the list; other views are
     * left untouched. Unlike the BYekan and Shabnam variants, it has no TaxiPlateView branch.
     */
    public static void applyIranSansFont(List<View> views) {
        Typeface mTypeface = Functions.getTypeFace("fonts/IRANSANS.TTF");

        for (View v : views) {

            // Each continue stops at the first matching type, so a view gets the typeface set only
            // once.
            if (v instanceof Button) {
                Button aButton = (Button) v;
                aButton.setTypeface(mTypeface);
                continue;
            }

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTypeface(mTypeface);
                continue;
            }

            if (v instanceof EditText) {
                EditText et = (EditText) v;
                et.setTypeface(mTypeface);
                continue;
            }

        }
    }

    /**
     * Same type dispatch as applyIranSansFont, using the BYekan font. It adds a TaxiPlateView
     * branch that uses that view's own setTypeFace.
     */
    public static void applyBYekanFont(List<View> views) {
        Typeface mTypeface = Functions.getTypeFace("fonts/BYekan.ttf");
        for (View v : views) {

            if (v instanceof Button) {
                Button aButton = (Button) v;
                aButton.setTypeface(mTypeface);
                continue;
            }

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTypeface(mTypeface);
                continue;
            }

            if (v instanceof EditText) {
                EditText et = (EditText) v;
                et.setTypeface(mTypeface);
                continue;
            }

            if (v instanceof TaxiPlateView) {
                TaxiPlateView plateView = (TaxiPlateView) v;
                plateView.setTypeFace(mTypeface);
                continue;
            }

        }
    }

    /**
     * Bold BYekan variant of applyBYekanFont, with the same type checks in the same order.
     */
    public static void applyBYekanBoldFont(List<View> views) {
        Typeface mTypeface = Functions.getTypeFace("fonts/BYekan_Bold.ttf");
        for (View v : views) {

            if (v instanceof Button) {
                Button aButton = (Button) v;
                aButton.setTypeface(mTypeface);
                continue;
            }

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTypeface(mTypeface);
                continue;
            }

            if (v instanceof EditText) {
                EditText et = (EditText) v;
                et.setTypeface(mTypeface);
                continue;
            }

            if (v instanceof TaxiPlateView) {
                TaxiPlateView plateView = (TaxiPlateView) v;
                plateView.setTypeFace(mTypeface);
                continue;
            }
        }
    }

    /**
     * Light Shabnam variant of applyBYekanFont, with the same type checks in the same order.
     */
    public static void applyShabnamLightFont(List<View> views) {
        Typeface mTypeface = Functions.getTypeFace("fonts/Shabnam_Light.ttf");
        for (View v : views) {

            if (v instanceof Button) {
                Button aButton = (Button) v;
                aButton.setTypeface(mTypeface);
                continue;
            }

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTypeface(mTypeface);
                continue;
            }

            if (v instanceof EditText) {
                EditText et = (EditText) v;
                et.setTypeface(mTypeface);
                continue;
            }

            if (v instanceof TaxiPlateView) {
                TaxiPlateView plateView = (TaxiPlateView) v;
                plateView.setTypeFace(mTypeface);
                continue;
            }
        }
    }

    /**
     * Posts to the UI thread so it can be called from background callbacks. The shared dialog is
     * left alone if it is already showing, so repeated errors do not stack dialogs. Its confirm
     * listener dismisses the dialog and then finishes the activity passed in, which need not be
     * this instance.
     */
    public final void showAlertDialogAndCloseActivity(final DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : showAlertDialogAndCloseActivity");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!globalAlertDialog.isShowing()) {
                    Log.i(TAG, "FUNCTION : showAlertDialogAndCloseActivity => globalAlertDialog is not showing");
                    globalAlertDialog.a("خطا")
                            .b("متاسفانه مشکلی پیش آمده لطفا بعدا دوباره تلاش کنید")
                            .d("باشه").show();
                    // Assigned right after show() on the UI thread, before any click can be
                    // processed.
                    globalAlertDialog.b = new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            globalAlertDialog.dismiss();
                            activity.finish();
                        }
                    };
                }
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Forces Persian before inflation. Locale.setDefault changes the process-wide default, and
        // updateConfiguration makes resources resolve Persian strings for the layout inflated
        // next.
        Locale locale = new Locale("fa");
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView because ButterKnife looks up views in the
        // inflated hierarchy; toolbar and tv_toolbarTitle are filled here.
        ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Hands the content root and the application's getRobotoSlabRegular() typeface to
        // Functions.overrideFonts. onSetupViews runs after this, so font changes made there are
        // applied later.
        Functions.overrideFonts(findViewById(android.R.id.content), ((NeksoApplication) getApplication()).getRobotoSlabRegular());
        onSetupViews();
    }

    /**
     * Every launch from this activity, including restartActivity, gets the fade and hold
     * transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    /**
     * Only delegates. The system calls this two-argument form only for activities declared with a
     * persistable mode, so all setup lives in the one-argument onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        // onPause unsubscribed this composite. It is re-obtained through RxHelper first because
        // handleSetupSessionCheckerIntent below adds to it directly.
        subscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(subscriptions);

        super.onResume();
        isResumed.set(true);

        // A connectivity dialog left over from before the pause is dismissed. The new checker
        // below shows it again on the next disconnect broadcast.
        if (internetAlertDialog != null) {
            if (internetAlertDialog.isShowing()) {
                internetAlertDialog.dismiss();
            }
        }

        // Re-created on every resume because onPause cancels it.
        setupInternetConnectionChecker();

        if (isGpsNeeded.get()) {
            Log.i(TAG, "FUNCTION : onResume => GPS is needed and going to setup GPS checker.");
            setupGpsStatusChecker();
        } else {
            Log.i(TAG, "FUNCTION : onResume => GPS is not needed!");
        }

        // Registers the session-broadcast receiver into subscriptions, so it lives only from
        // resume to pause.
        handleSetupSessionCheckerIntent();

        Functions.isAlwaysFinishActivitiesOptionEnabled(this);

        // Runs after the checkers are registered. If finish() is called here, onPause and
        // onDestroy tear them down.
        if (finishOnResume.get()) {
            if (!UserSession.hasSession(this)){
                finish();
            }
        }

    }

    @Override
    public void onPause() {
        Log.i(TAG, "FUNCTION : onPause");
        // Cancels the resume-scoped subscriptions. errorSubscription and ongoingEventsSubscription
        // survive a pause and are cancelled only in onDestroy.
        RxHelper.unsubscribeIfNotNull(subscriptions);
        RxHelper.unsubscribeIfNotNull(gpsStatusSubscription);
        RxHelper.unsubscribeIfNotNull(internetSubscription);
        RxHelper.unsubscribeIfNotNull(gpsDialogSubscription);
        isResumed.set(false);
        // Dismissed so a connectivity dialog does not stay over a paused activity; onResume
        // repeats the dismissal.
        if (internetAlertDialog != null) {
            if (internetAlertDialog.isShowing()) {
                internetAlertDialog.dismiss();
            }
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        isResumed.set(false);
        RxHelper.unsubscribeIfNotNull(subscriptions);
        RxHelper.unsubscribeIfNotNull(gpsStatusSubscription);
        // Also cancels the subscriptions that onPause leaves running, so a pending MQTT reconnect
        // or ongoing-events request stops delivering to this activity.
        RxHelper.unsubscribeIfNotNull(errorSubscription);
        RxHelper.unsubscribeIfNotNull(internetSubscription);
        RxHelper.unsubscribeIfNotNull(gpsDialogSubscription);
        RxHelper.unsubscribeIfNotNull(ongoingEventsSubscription);
        super.onDestroy();
    }

    /**
     * Relaunches with this activity's own intent plus FLAG_ACTIVITY_NO_ANIMATION through the
     * overridden startActivity. This instance is not finished here.
     */
    public final void restartActivity() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }


    /**
     * Hook for subclasses. onFail calls it after its ApiException handling and for unclassified
     * errors; the default only logs.
     */
    protected void onApiFailed(ApiException e) {
        Log.e(TAG, "FUNCTION : onApiFailed => ERROR => " + e.toString());
        e.printStackTrace();
    }

    /**
     * onPause may have unsubscribed the composite, so it is re-obtained through RxHelper before
     * adding, as onResume does. The added subscription is then cancelled on the next onPause.
     */
    public final void addSubscription(Subscription subscription) {
        subscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(subscriptions);
        subscriptions.add(subscription);
    }

    /**
     * Returns a boxed Boolean read from the atomic flag.
     */
    public final Boolean isResumed() {
        return isResumed.get();
    }

    public static Boolean isSessionInvalidated() {
        return sSessionInvalidated.get();
    }

    /**
     * One-way switch; nothing here sets finishOnResume back to false.
     */
    protected final void setFinishOnResume() {
        finishOnResume.set(true);
    }

    protected final void setActionBarEnabled(boolean enable) {
        if (e().a() != null) {
            e().a().a(enable);
        }
    }

    /**
     * Context.getColor exists from API 23. Older devices fall back to the deprecated
     * Resources.getColor; both return an ARGB int.
     */
    public final int getColorCompat(int resId) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(resId);
        } else {
            return getResources().getColor(resId);
        }
    }

    /**
     * Vibrates for 300 ms with the Vibrator fetched in onCreate. It is synchronized so concurrent
     * callers on this instance run one at a time.
     */
    public final synchronized void vibrateDevice() {
        vibrator.vibrate(300);
    }

    /**
     * FLAG_IGNORE_GLOBAL_SETTING makes the tap fire even when haptic feedback is disabled in
     * system settings. Failures are logged and ignored.
     */
    public final void hapticVibrate() {
        Log.i(TAG, "FUNCTION : hapticVibrate");
        try {
            getWindow().getDecorView().performHapticFeedback(
                    HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        } catch (Exception e) {
            Log.e(TAG, "FUNCTION : hapticVibrate => CATCH => ERROR => " + e.toString());
        }
    }

    /**
     * Hides the keyboard for the view that currently has focus; with no focused view nothing
     * happens.
     */
    public final void hideSoftKeyboard() {
        Log.i(TAG, "FUNCTION : hideKeyboard");
        hideKeyboard(getCurrentFocus());
    }

    public void hideKeyboard(View view) {
        Log.i(TAG, "FUNCTION : hideKeyboard");
        if (view != null) {
            Log.i(TAG, "FUNCTION : hideKeyboard => view is not null");
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the keyboard for the currently focused view; with nothing focused this does nothing.
     */
    public final void showSoftKeyboard() {
        Log.i(TAG, "FUNCTION : showKeyboard");
        showKeyboard(getCurrentFocus());
    }

    public void showKeyboard(View view) {
        Log.i(TAG, "FUNCTION : showKeyboard");
        if (view != null) {
            Log.i(TAG, "FUNCTION : showKeyboard => view is not null ");
            // Focus is requested first because showSoftInput acts on the view that holds input
            // focus.
            view.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Caches the ConnectivityManager on the first call. Returns true only when an active network
     * exists and is both connected and available. For example, with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    public final boolean isConnected() {
        if (connectivityManager.get() == null) {
            connectivityManager.set((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        }
        NetworkInfo activeNetwork = connectivityManager.get().getActiveNetworkInfo();
        Log.i(TAG, "FUNCTION : isConnected => " + activeNetwork);
        return (activeNetwork != null) && (activeNetwork.isConnected()) &&
                (activeNetwork.isAvailable());
    }

    /**
     * Routes errors from Rx chains. IOExceptions are only logged, and NullPointerException and
     * TimeoutException return after logging. An MqttException may schedule a reconnect.
     * ApiException subtypes post a dialog or status handler to the UI thread and then reach
     * onApiFailed. Anything else reaches onApiFailed as ErrorFactory.create().
     */
    @Override
    public void onFail(Throwable e) {
        Log.e(TAG, "FUNCTION : onFail => ERROR => " + e.toString());
        e.printStackTrace();

        if (!(e instanceof IOException)) {

            if (e instanceof NullPointerException) {
                Log.e(TAG, "onFail: NullPointerException :: " + e.getMessage());
                return;
            }

            if (e instanceof TimeoutException) {
                return;
            }

            if (e instanceof MqttException) {
                int reasonCode = ((MqttException) e).getReasonCode();
                // Only reason codes 0, 32103 and 32109 lead to a reconnect attempt; other MQTT
                // codes end here after logging.
                switch (reasonCode) {
                    case 0:
                    case 32103:
                    case 32109:
                        // Caps retries. incrementAndGet returns 1 and 2 for the first two
                        // failures, which schedule a reconnect, and 3 or more afterwards, which do
                        // not. This holds until resetFailureCount runs on a successful connect.
                        if (failureCount.incrementAndGet() < 3) {
                            // No reconnect is scheduled while MqttManager already reports a
                            // connection.
                            if (!MqttManager.isConnected()) {
                                // The connect is delayed 30 seconds by delaySubscription and runs
                                // on io. It replaces errorSubscription, and a successful connect
                                // resets the counter through resetFailureCount.
                                errorSubscription = MqttManager.connect(this, NeksoApplication.getAccessToken())
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                                        .delaySubscription(30, TimeUnit.SECONDS)
                                        .subscribe(this::resetFailureCount, RxHelper.onFail(this));
                            }
                        }
                        break;
                }
                return;
            }

            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;

                // Dialogs are posted with runOnUiThread because onFail may be called from a
                // background scheduler.
                if (apiException instanceof ServerUnavailableException
                        || apiException instanceof ErrorFactory) {
                    runOnUiThread(this::showServerFailureDialog);
                } else if (apiException instanceof UnauthorizedException) {

                    runOnUiThread(() -> handleStatusError(apiException));
                } else if (e instanceof FcmException) {
                    runOnUiThread(this::showServerFcmDialog);
                }
                // Runs for every ApiException right after the matching dialog is posted, not after
                // it is shown.
                onApiFailed((ApiException) e);
                return;
            }

            // Non-API errors are wrapped, so subclasses always receive an ApiException in
            // onApiFailed.
            onApiFailed(ErrorFactory.create()); // Unknown error happened!

        }
    }

    /**
     * Called with the MqttManager emitted by a successful connect; the argument is unused. Setting
     * the counter back to zero allows two more retries.
     */
    private void resetFailureCount(MqttManager mqttManager) {
        failureCount.set(0);
    }

    /**
     * Cancels any previous error flow, so only this server-failure dialog's subscription is
     * stored. RxHelper.emptyResult() is its result handler.
     */
    private void showServerFailureDialog() {
        RxHelper.unsubscribeIfNotNull(errorSubscription);
        errorSubscription = DialogHelper.showOkDialog(this, R.string.error_server_failure)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    }

    /**
     * Maps server status codes to handlers. The UserStatus cases only set a local variable and
     * take no further action. Code 630 refreshes the token and restarts, or invalidates the
     * session on failure. Code 616 refreshes only when a session exists, and reports failures
     * through onFail.
     */
    private void handleStatusError(ApiException e) {
        // Cancels any earlier error dialog or reconnect before handling the new status.
        RxHelper.unsubscribeIfNotNull(errorSubscription);
        UserStatus userStatus = null;
        int statusCode = e.statusCode;
        switch (statusCode) {
            case 612:
                userStatus = UserStatus.SUSPENDED;
                break;
            case 631:
                userStatus = UserStatus.IN_REVIEW;
                break;
            case 632:
                userStatus = UserStatus.REJECTED;
                break;
            case 633:
                userStatus = UserStatus.APPROVAL_EXPIRED;
                break;
            case 635:
                userStatus = UserStatus.PENDING_RESIGNATION;
                break;
            case 636:
                userStatus = UserStatus.CONTROLLER_SUSPENDED;
                break;

            case 630:
                // The refresh subscriptions here are neither stored nor added to subscriptions, so
                // pausing or destroying the activity does not cancel them.
                ServiceLocator.ApiClient.sessionApi()
                        .refreshToken(NeksoApplication.getRefreshToken(), "3.6.6")
                        .subscribe(this::saveSessionAndRestart,
                                this::handleInvalidSession);
                break;
            case 616:
                if (UserSession.hasSession(this)) {
                    ServiceLocator.ApiClient.sessionApi()
                            .refreshToken(NeksoApplication.getRefreshToken(), "3.6.6")
                            .subscribe(this::saveSessionAndOpenMainMap, RxHelper.onFail(this));
                }
                break;
        }
    }

    /**
     * Stores the new access and refresh tokens before launching NewMainMapActivity, so calls made
     * by the new screen use them. This activity is not finished here.
     */
    private void saveSessionAndRestart(Session session) {
        NeksoApplication.setAccessToken(session.token());
        NeksoApplication.setRefreshToken(session.getRefreshToken());
        NewMainMapActivity.start(this);
    }

    /**
     * Runs when the status-630 refresh fails. Only when a refresh token is stored does it
     * invalidate the session, show the invalid-session dialog and then open login; the chain is
     * kept in errorSubscription.
     */
    private void handleInvalidSession(Throwable throwable) {
        throwable.printStackTrace();
        if (!NeksoApplication.getRefreshToken().isEmpty()) {
            errorSubscription = Functions.invalidateSession(this)
                    .flatMap(this::showInvalidSessionDialog)
                    .subscribe(this::openLoginScreen, RxHelper.onFail(this));
        }
    }

    /**
     * The Boolean from invalidateSession is ignored. This raw Observable's emission is what
     * openLoginScreen receives.
     */
    private Observable showInvalidSessionDialog(Boolean aBoolean) {
        return DialogHelper.showOkDialog(this, R.string.dlg_title_invalid_session, R.string.dlg_msg_invalid_session)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ignores its argument and opens the login screen from this activity.
     */
    private void openLoginScreen(Boolean ignored) {
        LoginSignUpActivity.start(DefaultActivity.this);
    }

    /**
     * Works like showServerFailureDialog, but the dialog's result goes to
     * RxHelper.finishActivity(this).
     */
    private void showServerFcmDialog() {
        RxHelper.unsubscribeIfNotNull(errorSubscription);
        errorSubscription = DialogHelper.showOkDialog(this, R.string.error_server_fcm)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.finishActivity(this), RxHelper.onFail(this));
    }

    /**
     * Wraps a broadcast receiver for location changes. PROVIDERS_CHANGED is used on any SDK above
     * 8, and MODE_CHANGED otherwise.
     */
    public final Observable<Intent> observeGpsStatusChanges() {
        return RxBroadcastReceiver.observe(this,
                new IntentFilter(Build.VERSION.SDK_INT > 8 ? "android.location.PROVIDERS_CHANGED"
                        : "android.location.MODE_CHANGED"));
    }



    /**
     * Starts listening for location broadcasts and also checks the state once at once, so a
     * disabled GPS is reported without waiting for a change.
     */
    private void setupGpsStatusChecker() {
        Log.i(TAG, "FUNCTION : setupGpsStatusChecker");
        // Cancelled first, so repeated resumes keep a single receiver.
        RxHelper.unsubscribeIfNotNull(gpsStatusSubscription);
        DefaultActivity activity = this;
        // The filter drops every broadcast when this is a NewDefaultLauncherActivity, where GPS
        // dialogs are not shown.
        gpsStatusSubscription = observeGpsStatusChanges()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(intent -> activity.isNotLauncherActivity(intent))
                .subscribe(this::onGpsStatusChanged, RxHelper.onFail(this));

        // The launcher activity skips this immediate check too. Elsewhere, a disabled GPS shows
        // the location-settings dialog; only when GPS is on can a mock-location setting show its
        // own dialog.
        if (!(DefaultActivity.this instanceof NewDefaultLauncherActivity)) {
            if (!((NeksoApplication) getApplication()).isGpsEnabled()) {
                Log.i(TAG, "setupGpsStatusChecker(gps.enable=" + (((NeksoApplication) getApplication()).isGpsEnabled()) + ")");

                gpsDialogSubscription = DialogHelper.showLocationSettingsDialog(this)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHelper.emptyResult(),
                                RxHelper.onFail(this));
            } else if (Functions.isMockLocationSet(this)) {
                gpsDialogSubscription = DialogHelper.showMockLocationSettingsDialog(this)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHelper.emptyResult(),
                                RxHelper.onFail(this));
            }
        }
    }

    /**
     * Ignores the intent; the result depends only on this activity's class, so it is constant for
     * an instance.
     */
    private Boolean isNotLauncherActivity(Intent intent){
        return !(DefaultActivity.this instanceof NewDefaultLauncherActivity);
    }

    /**
     * Cancels the dialog, error and connectivity subscriptions before deciding. It shows the
     * location dialog only when GPS is off and isGpsNeeded is set; otherwise it shows the
     * mock-location dialog if mock locations are set. Connectivity monitoring is not restarted
     * here; it resumes on the next onResume.
     */
    private void onGpsStatusChanged(Intent intent){
        boolean isGPSEnable = ((NeksoApplication) getApplication()).isGpsEnabled();
        Log.i(TAG, "FUNCTION : setupGpsStatusChecker => setupGPSStatusChangeListernerAndDoJobs.observer(gps.enable=" + isGPSEnable + ")");
        RxHelper.unsubscribeIfNotNull(gpsDialogSubscription);
        RxHelper.unsubscribeIfNotNull(errorSubscription);
        RxHelper.unsubscribeIfNotNull(internetSubscription);
        if (!isGPSEnable && isGpsNeeded.get()) {
            gpsDialogSubscription = DialogHelper.showLocationSettingsDialog(this)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
        } else if (Functions.isMockLocationSet(this)) {
            gpsDialogSubscription = DialogHelper.showMockLocationSettingsDialog(this)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
        }
    }

    /**
     * Listens for the app's INVALIDATE_SESSION and USER_STATUS_CHANGED broadcasts only while
     * resumed, because the subscription goes into subscriptions. Each broadcast first invalidates
     * the local session and only then decides what to show.
     */
    private void handleSetupSessionCheckerIntent() {
        Log.i(TAG, "FUNCTION : handleSetupSessionCheckerIntent ");
        // Receiver work is subscribed on io but observed on the main thread, because the handlers
        // below build dialogs and start activities.
        subscriptions.add(RxBroadcastReceiver.observe(this,
                Functions.getIntentFilter("com.tornevo.cytevia.cytevia.intent.data.INVALIDATE_SESSION",
                        "com.tornevo.cytevia.cytevia.intent.data.USER_STATUS_CHANGED"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object object) {
                        final Intent intent = ((Intent) object);
                        Log.i(TAG, "FUNCTION : handleSetupSessionCheckerIntent => onNext => intent received");
                        // This inner invalidation subscription is not stored, so it keeps running
                        // after onPause.
                        Functions.invalidateSession(DefaultActivity.this)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // If invalidation fails, the same non-cancelable
                                        // expired-session dialog is shown, so the user still ends
                                        // up at login.
                                        Log.e(TAG, "FUNCTION : handleSetupSessionCheckerIntent =>  invalidateSession  => ERROR => " + e.toString());
                                        e.printStackTrace();
                                        SweetAlertDialog alertDialog = new SweetAlertDialog(DefaultActivity.this,
                                                3);
                                        alertDialog.setCancelable(false);
                                        alertDialog.a("خطا");
                                        alertDialog.b("حساب کاربری شما منقضی شده است. دوباره وارد برنامه شوید");
                                        alertDialog.d("باشه");
                                        alertDialog.b = DefaultActivity.this::openLoginScreenFromDialog;
                                        alertDialog.show();
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        Log.i(TAG, "FUNCTION : handleSetupSessionCheckerIntent => invalidateSession  => onNext => " + String.valueOf(aBoolean));

                                        // A status change leads to login only for SUSPENDED. Any
                                        // other status stops after the session is invalidated,
                                        // with no dialog.
                                        if (intent.getAction().equals("com.tornevo.cytevia.cytevia.intent.data.USER_STATUS_CHANGED")) {
                                            final String userStatusString = intent.getStringExtra("com.tornevo.cytevia.intent.data.USER_STATUS");
                                            UserStatus userStatus = UserStatus.valueOf(userStatusString);
                                            if (userStatus.equals(UserStatus.SUSPENDED)) {
                                                Log.e(TAG, "FUNCTION : setupSessionChecker => invalidateSession => onNext => " + "USER IS SUSPENDED " + String.valueOf(aBoolean));
                                                LoginSignUpActivity.start(DefaultActivity.this);
                                                b_2.c(DefaultActivity.this, "حساب کاربری شما موقتا مسدود می باشد. با پشتیبانی تماس بگیرید.").show();
                                                return;
                                            }
                                        }

                                        // Session invalidation shows a non-cancelable dialog whose
                                        // confirm button opens login, so back cannot dismiss it.
                                        if (intent.getAction().equals("com.tornevo.cytevia.cytevia.intent.data.INVALIDATE_SESSION")) {
                                            Log.e(TAG, "FUNCTION : setupSessionChecker => invalidateSession => onNext => " + "USER SESSION EXPIRED " + String.valueOf(aBoolean));
                                            SweetAlertDialog alertDialog = new SweetAlertDialog(DefaultActivity.this,
                                                    3);
                                            alertDialog.setCancelable(false);
                                            alertDialog.a("خطا");
                                            alertDialog.b("حساب کاربری شما منقضی شده است. دوباره وارد برنامه شوید");
                                            alertDialog.d("باشه");
                                            alertDialog.b = DefaultActivity.this::openLoginScreenFromDialog;
                                            alertDialog.show();
                                        }
                                    }
                                });
                    }
                }));
    }

    /**
     * The dialog argument is unused, and the dialog is not dismissed here.
     */
    private void openLoginScreenFromDialog(SweetAlertDialog sweetAlertDialog) {
        LoginSignUpActivity.start(DefaultActivity.this);
    }

    /**
     * Connectivity broadcasts with subscribe and unsubscribe moved to io. No observeOn is applied,
     * so values arrive on whatever thread the receiver emits on.
     */
    protected final Observable<Intent> observeConnectivityChanges() {
        return RxBroadcastReceiver
                .observe(this,
                        new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Created lazily on the first disconnect and reused afterwards; onResume and onPause dismiss
     * it.
     */
    private SweetAlertDialog internetAlertDialog;

    /**
     * On each connectivity broadcast, isConnected is checked again. When offline, the warning
     * dialog is shown unless the top activity is a launcher or ongoing screen. When online, the
     * dialog is dismissed.
     */
    protected void setupInternetConnectionChecker() {
        Log.i(TAG, "FUNCTION : setupInternetConnectionChecker");
        internetSubscription = observeConnectivityChanges().subscribe(new Subscriber<Intent>() {
            @Override
            public void onCompleted() {
                Log.i(TAG, "FUNCTION : setupInternetConnectionChecker => Subscribing internet connection => onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "FUNCTION : setupInternetConnectionChecker => Subscribing internet connection => onError");
            }

            @Override
            public void onNext(Intent intent) {
                Log.i(TAG, "FUNCTION : setupInternetConnectionChecker => Subscribing internet connection => onNext");

                if (!isConnected()) {


                    boolean isNewDefaultLauncherActivity = false;
                    ActivityManager taskManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    assert taskManager != null;
                    // getRunningTasks(1) returns at most the front task. Since API 21 it reports
                    // only the caller's own tasks, which is enough to see which of this app's
                    // activities is on top.
                    List<ActivityManager.RunningTaskInfo> taskInfoList = taskManager.getRunningTasks(1);
                    for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                        if (taskInfo.topActivity.getClassName().equals(NewDefaultLauncherActivity.class.getName())
                                || taskInfo.topActivity.getClassName().equals(NewLauncherActivity.class.getName())) {
                            isNewDefaultLauncherActivity = true;
                            break;
                        }
                    }

                    // The same top-task query is repeated for the ongoing screens.
                    boolean isNewOngoingActivity = false;
                    taskManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    assert taskManager != null;
                    List<ActivityManager.RunningTaskInfo> taskInfoListForOngoing = taskManager.getRunningTasks(1);
                    for (ActivityManager.RunningTaskInfo taskInfo : taskInfoListForOngoing) {
                        if (taskInfo.topActivity.getClassName().equals(NewDefaultOngoingActivity.class.getName())
                                || taskInfo.topActivity.getClassName().equals(NewOngoingActivity.class.getName())) {
                            isNewOngoingActivity = true;
                            break;
                        }
                    }

                    // Launcher and ongoing screens get no connectivity dialog from this checker.
                    if (isNewDefaultLauncherActivity || isNewOngoingActivity) {
                        Log.i(TAG, "FUNCTION : setupInternetConnectionChecker => should not show internet connection dialog in Launcher activity");
                        return;
                    }

                    Log.i(TAG, "FUNCTION : setupInternetConnectionChecker => Subscribing internet connection => onNext => Is not connected ,, going to show internet connection alert dialog.");
                    // The first disconnect builds a non-cancelable dialog with exit and
                    // Wi-Fi-settings actions. Later disconnects reshow the same instance if it is
                    // hidden.
                    if (internetAlertDialog == null) {
                        internetAlertDialog = new SweetAlertDialog(DefaultActivity.this, 3);
                        internetAlertDialog.b("مشکل در برقراری ارتباط با اینترنت");
                        internetAlertDialog.a("اخطار");
                        internetAlertDialog.d("تنظیمات");
                        internetAlertDialog.c("خروج");
                        internetAlertDialog.setCancelable(false);
                        internetAlertDialog.show();
                        // Listeners are attached right after show() on the same thread, before any
                        // click can arrive.
                        internetAlertDialog.a = this::exitApp;
                        internetAlertDialog.b = this::openWifiSettings;
                    } else {
                        if (!internetAlertDialog.isShowing()) {
                            internetAlertDialog.show();
                        }
                    }
                } else {

                    Log.i(TAG, "FUNCTION : setupInternetConnectionChecker => Subscribing internet connection => onNext => Is connected ,, going to dismiss internet connection alert dialog.");
                    try {
                        ActivityManager taskManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        assert taskManager != null;
                        List<ActivityManager.RunningTaskInfo> taskInfoList = taskManager.getRunningTasks(1);
                        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                            Log.i(TAG, taskInfo.topActivity.getClassName());
                            if (taskInfo.topActivity.getClassName().equals(NewDefaultLauncherActivity.class.getName())
                                    || taskInfo.topActivity.getClassName().equals(NewLauncherActivity.class.getName())) {
                                Log.i(TAG, "Function: detectActivityOnInternetAvailable => It's NewDefaultLauncherActivity");
                                continue;
                            }

                            if (taskInfo.topActivity.getClassName().equals(NewMainMapActivity.class.getName())) {
                                Log.i(TAG, "Function: detectActivityOnInternetAvailable => It's NewMainMapActivity");
                                continue;
                            }

                            if (taskInfo.topActivity.getClassName().equals(NewAvailableDriversActivity.class.getName())) {
                                Log.i(TAG, "Function: detectActivityOnInternetAvailable => It's NewAvailableDriversActivity");
                                continue;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Dismissed on reconnection whichever activity is on top.
                    if (internetAlertDialog != null) {
                        internetAlertDialog.dismiss();
                    }
                }
            }

            private void exitApp(SweetAlertDialog alertDialog) {
                ActivityCompat.a(DefaultActivity.this);
            }

            // Opens the system Wi-Fi settings screen from the outer activity.
            private void openWifiSettings(SweetAlertDialog alertDialog) {
                DefaultActivity.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }


    /**
     * Stores both tokens, then opens NewMainMapActivity; used when the status-616 refresh
     * succeeds.
     */
    private void saveSessionAndOpenMainMap(Session session) {
        NeksoApplication.setAccessToken(session.token());
        NeksoApplication.setRefreshToken(session.getRefreshToken());
        NewMainMapActivity.start(DefaultActivity.this);
    }

    /**
     * Requests a price for adding destination to the stored ride. The ride is read once when the
     * method is called, but the API call happens only when the returned Observable is subscribed.
     * With no stored ride, the Observable fails with "Ride Info is null".
     */
    public final Observable<PriceResponse> quotationForNextDestination(LatLng destination,
                                                                       RideType rideType) {
        Log.i(TAG, "FUNCTION : quotationForNextDestination");
        RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
        if (rideInfo != null) {
            // Coordinates are sent as comma-joined strings; for example, latitude 1.5 and
            // longitude 2.25 become "1.5,2.25".
            final String pickupLatLngStr = rideInfo.getPickup().getGeolocation().getLatitude() +
                    "," + rideInfo.getPickup().getGeolocation().getLongitude();
            final String dropoffLatLngStr = rideInfo.getDropoff().getGeolocation().getLatitude() +
                    "," + rideInfo.getDropoff().getGeolocation().getLongitude();
            final String nextDestinationStr = destination.latitude +
                    "," + destination.longitude;

            // The ride type comes from the argument. Waiting time and car category come from the
            // stored ride, and the last two price arguments are fixed at null and 0L.
            return Observable.create(subscriber -> {
                ServiceLocator.ApiClient.priceApi()
                        .getPrice(pickupLatLngStr,
                                dropoffLatLngStr,
                                nextDestinationStr,
                                rideType.name(),
                                rideInfo.getWaitingTime(),
                                rideInfo.getDriverInfo().getCarInfo().getCategory(),
                                null,
                                0L)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<PriceResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only onNext and onError are relayed to the outer subscriber.
                                subscriber.onError(e);
                                Log.e(TAG, "FUNCTION : quotationForNextDestination => onError => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(PriceResponse priceResponse) {
                                subscriber.onNext(priceResponse);
                                Log.i(TAG, "FUNCTION : quotationForNextDestination => onNext");

                            }
                        });

            });
        }

        // With no stored ride, the error is raised at subscribe time rather than thrown from this
        // method.
        return Observable.create(new Observable.OnSubscribe<PriceResponse>() {
            @Override
            public void call(Subscriber<? super PriceResponse> subscriber) {
                subscriber.onError(new Throwable("Ride Info is null"));
            }
        });
    }

    /**
     * Works like quotationForNextDestination, but the next destination is the stored ride's first
     * extra destination and the waiting time is the argument. The ride type comes from the stored
     * ride.
     */
    public final Observable<PriceResponse> quotationForExtraDestination(int waitingTime) {
        Log.i(TAG, "FUNCTION : quotationForNextDestination");
        RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
        if (rideInfo != null) {
            final String pickupLatLngStr = rideInfo.getPickup().getGeolocation().getLatitude() +
                    "," + rideInfo.getPickup().getGeolocation().getLongitude();
            final String dropoffLatLngStr = rideInfo.getDropoff().getGeolocation().getLatitude() +
                    "," + rideInfo.getDropoff().getGeolocation().getLongitude();
            final String nextDestinationStr;

            // A null or empty extra-destination list sends "0,0" as the next destination.
            // Otherwise only index 0 is used; for example, a ride with two extras sends the first
            // one's coordinates.
            if (rideInfo.getExtraDestinations() != null) {
                if (rideInfo.getExtraDestinations().size() > 0) {

                    nextDestinationStr = ((ExtraDestination) rideInfo.getExtraDestinations().get(0)).getDestination().toGeolocation().getLatitude()
                            + "," + ((ExtraDestination) rideInfo.getExtraDestinations().get(0)).getDestination().toGeolocation().getLongitude();
                } else {
                    nextDestinationStr = "0,0";
                }
            } else {
                nextDestinationStr = "0,0";
            }

            return Observable.create(new Observable.OnSubscribe<PriceResponse>() {
                @Override
                public void call(Subscriber<? super PriceResponse> subscriber) {
                    ServiceLocator.ApiClient.priceApi()
                            .getPrice(pickupLatLngStr,
                                    dropoffLatLngStr,
                                    nextDestinationStr,
                                    rideInfo.getRideType().name(),
                                    waitingTime,
                                    rideInfo.getDriverInfo().getCarInfo().getCategory(),
                                    null,
                                    0L)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<PriceResponse>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    subscriber.onError(e);
                                    Log.e(TAG, "FUNCTION : quotationForNextDestination => onError => " + e.toString());
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(PriceResponse priceResponse) {
                                    subscriber.onNext(priceResponse);
                                    Log.i(TAG, "FUNCTION : quotationForNextDestination => onNext");

                                }
                            });

                }
            });

        }

        return Observable.create(new Observable.OnSubscribe<PriceResponse>() {
            @Override
            public void call(Subscriber<? super PriceResponse> subscriber) {
                subscriber.onError(new Throwable("Ride Info is null"));
            }
        });
    }



    /**
     * Holds the one in-flight getAllEvents request; checkOngoingRequests replaces it, and
     * onDestroy cancels it.
     */
    protected Subscription ongoingEventsSubscription;

    /**
     * Emits false when the ride's waiting, second-destination or round-trip event is in the
     * requested state, or when the response is null, and true otherwise. The request starts only
     * on subscription.
     */
    public final Observable<Boolean> canRequestNewOngoingRequest(String requestId) {
        Log.i(TAG, "FUNCTION : canRequestNewOngoingRequest => called");
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                checkOngoingRequests(requestId, subscriber);
            }
        });
    }

    /**
     * Unsubscribes the previous check first, so only one request is in flight. An earlier caller
     * whose request was cancelled receives no value.
     */
    private void checkOngoingRequests(String requestId, Subscriber subscriber) {

        RxHelper.unsubscribeIfNotNull(ongoingEventsSubscription);

        ongoingEventsSubscription = ServiceLocator.ApiClient.ongoingApi().getAllEvents(requestId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AllOngoingEvents>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : canRequestNewOngoingRequest => onError => " + e.toString());
                        e.printStackTrace();
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(AllOngoingEvents allOngoingEvents) {
                        Log.i(TAG, "FUNCTION : canRequestNewOngoingRequest => onNext");
                        if (allOngoingEvents != null) {
                            // Statuses are mapped with Enum.valueOf, so the server strings must
                            // match ONGOING_REQUEST_STATUS constant names exactly.
                            OngoingRequest.ONGOING_REQUEST_STATUS waiting = OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(allOngoingEvents.getWaiting().getStatus());
                            OngoingRequest.ONGOING_REQUEST_STATUS destination = OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(allOngoingEvents.getSecondDestination().getStatus());
                            OngoingRequest.ONGOING_REQUEST_STATUS roundTrip = OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(allOngoingEvents.getRoundTrip().getStatus());
                            Log.i(TAG, "FUNCTION : canRequestNewOngoingRequest => onNext => Waiting=" + waiting + " RoundTrip=" + roundTrip + " SecondDestination=" + destination);
                            // Example: waiting=requested with the other two in any other state
                            // gives false; none of the three in the requested state gives true.
                            if (waiting.equals(OngoingRequest.ONGOING_REQUEST_STATUS.requested)
                                    || destination.equals(OngoingRequest.ONGOING_REQUEST_STATUS.requested)
                                    || roundTrip.equals(OngoingRequest.ONGOING_REQUEST_STATUS.requested)) {
                                subscriber.onNext(false);
                            } else {
                                subscriber.onNext(true);
                            }
                        } else {
                            Log.i(TAG, "FUNCTION : canRequestNewOngoingRequest => onNext => allOngoingEventsIsNull");
                            // A null response is treated as not allowed.
                            subscriber.onNext(false);
                        }

                    }
                });
    }

    /**
     * Reads the stored ride and returns the payable price cast to long, or 0 when the ride has no
     * price info.
     */
    public final long getPayableAmount() {
        RideInfo rideInfo = SharedPreferencesHelper.get(this,
                SharedPreferencesHelper.Property.RIDE,
                RideInfo.class);
        return rideInfo.getPriceInfo() != null ? (long) rideInfo.getPriceInfo().getPayable() : 0;
    }

    /**
     * Same as getPayableAmount, but for the total price.
     */
    public final long getTotalAmount() {
        RideInfo rideInfo = SharedPreferencesHelper.get(this,
                SharedPreferencesHelper.Property.RIDE,
                RideInfo.class);
        return rideInfo.getPriceInfo() != null ? (long) rideInfo.getPriceInfo().getTotal() : 0;
    }


    /**
     * Fixed Persian messages for ongoing-request outcomes. They are built through b_2 from literal
     * text, not string resources.
     */
    public final void showPendingRequestMessage() {
        b_2.c(DefaultActivity.this, "درخواست قبلی شما هنوز تایید نشده،" +
                " منتظر پاسخ راننده باشید").show();
    }

    public final void showNextDestinationRejectedMessage() {
        b_2.a(DefaultActivity.this, "درخواست مقصد بعدی شما رد شده، چند دقیقه دیگر مجددا درخواست دهید.", Toast.LENGTH_LONG).show();
    }

    public final void showStopTimeRejectedMessage() {
        b_2.a(DefaultActivity.this, "درخواست زمان توقف شما رد شده، چند دقیقه دیگر مجددا درخواست دهید.", Toast.LENGTH_LONG).show();
    }

    /**
     * Short-duration counterpart of the rejection messages above, for the second-destination
     * limit.
     */
    public final void showNoSecondDestinationMessage() {
        b_2.c(DefaultActivity.this, "امکان اضافه کردن مقصد دوم دیگر وجود ندارد").show();
    }

    public final void showNoStopTimeMessage() {
        b_2.c(DefaultActivity.this, "امکان اضافه کردن زمان توقف دیگر وجود ندارد").show();
    }

    public final void showRequestErrorMessage() {
        b_2.c(DefaultActivity.this, "خطا در ارسال درخواست").show();
    }

    /**
     * Formats minutes for display. 0 gives the no-stop text, and 1 to 59 give the number plus the
     * minute word. Whole hours give the hour count plus the hour word, and other values give
     * hour:minute without padding. Examples: 45 gives 45 plus the minute word, 120 gives 2 plus
     * the hour word, and 125 gives "2:5". Negative input falls into the minutes branch.
     */
    public static String formatWaitingTime(int waitingTime) {
        StringBuilder stringBuilder = new StringBuilder();
        if (waitingTime == 0) {
            stringBuilder.append("بدون توقف");
        } else if (waitingTime < 60) {
            stringBuilder.append(waitingTime).append(" دقیقه ");
        } else {
            final int hour = waitingTime / 60;
            final int minute = waitingTime % 60;
            if (minute == 0) {
                stringBuilder.append(hour).append(" ساعت ");
            } else {
                stringBuilder.append(hour).append(":").append(minute);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns true for a tap within 500 ms of the last accepted one. Only accepted taps update
     * lastClickTime, so the window is measured from the last accepted tap. Example: after a tap
     * accepted at 1000 ms, a tap at 1300 is rejected and one at 1600 is accepted.
     */
    public final synchronized boolean isDebounced() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return true;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    /**
     * Cancels the previous toast before showing a new one, so repeated calls replace the message
     * rather than queue it.
     */
    public final synchronized void showCameraNotSupportedToast() {
        if (toast != null){
            toast.cancel();
        }
        toast = Toast.makeText(DefaultActivity.this, R.string.toast_not_support_camera, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Applies the default unselected star color.
     */
    public final void setRatingBarUnselectedColor(RatingBar... ratingBars) {
        setRatingBarColors(R.color.Rating_Star_Unselected, ratingBars);
    }

    /**
     * The selected color is fixed to Rating_Star_Selected; colorRes sets only the unfilled stars.
     * Every bar passed gets the same tint.
     */
    public final void setRatingBarColors(int colorRes, RatingBar... ratingBars) {
        int selectedColor = getColorCompat(R.color.Rating_Star_Selected);
        int unSelectedColor = getColorCompat(colorRes);

        for (RatingBar ratingBar : ratingBars) {
            tintRatingBar(ratingBar, selectedColor, unSelectedColor);
        }
    }

    /**
     * Expects the progress drawable to be a LayerDrawable with three layers, as RatingBar's
     * default is. Layers 0 and 1 (background and secondary progress) get the unselected color, and
     * layer 2 (progress) gets the selected color. SRC_ATOP keeps the star shapes while replacing
     * their color.
     */
    private static void tintRatingBar(RatingBar ratingBar, int selectedColor, int unSelectedColor) {
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(0)
                .setColorFilter(unSelectedColor, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1)
                .setColorFilter(unSelectedColor, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2)
                .setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
    }


    /**
     * Sets the title and a click listener that checks for a null callback at click time. Any
     * exception, such as a layout without tv_toolbarTitle, is ignored and the title stays unset.
     */
    public final void setToolbarTitle(String text, final ToolbarClickListener toolbarClickListener) {
        try {
            tv_toolbarTitle.setText(text);
            tv_toolbarTitle.setOnClickListener(v -> {
                if (toolbarClickListener != null) {
                    toolbarClickListener.onToolbarClicked();
                }
            });
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Maps clickable view ids from the main map, ongoing, payment and payment-type screens to
     * analytics events; ids not listed send nothing. Not every EventAction has an id in this
     * switch.
     */
    public static void handleToolbarAction(int id) {
        switch (id) {
            case R.id.call_to_call_center_iv_new_ongoing_activity:
                sendEventAction(EventAction.CALL_CENTER_IN_ONGOING_ACTIVITY);
                break;
            case R.id.call_to_call_center_iv_new_payment_activity:
                sendEventAction(EventAction.CALL_CENTER_IN_PAYMENT_ACTIVITY);
                break;
            case R.id.call_to_driver_ib_new_ongoing_activity:
                sendEventAction(EventAction.CALL_DRIVER_IN_ONGOING_ACTIVITY);
                break;
            case R.id.call_to_driver_ib_new_payment_activity:
                sendEventAction(EventAction.CALL_DRIVER_IN_PAYMENT_ACTIVITY);
                break;
            case R.id.cancel_ride_tv_new_ongoing_activity:
                sendEventAction(EventAction.CANCEL_RIDE_IN_ONGOING_ACTIVITY);
                break;
            case R.id.cash_item_ll_select_payment_type:
                sendEventAction(EventAction.SELECT_CASH_IN_PAYMENT_TYPE_ACTIVITY);
                break;
            case R.id.credit_item_ll_select_payment_type:
                sendEventAction(EventAction.SELECT_CREDIT_IN_PAYMENT_TYPE_ACTIVITY);
                break;
            case R.id.credit_minus_iv_select_payment_type_activity:
                sendEventAction(EventAction.DECREASE_CREDIT_IN_PAYMENT_TYPE_ACTIVITY);
                break;
            case R.id.credit_plus_iv_select_payment_type_activity:
                sendEventAction(EventAction.INCREASE_CREDIT_IN_PAYMENT_TYPE_ACTIVITY);
                break;
            case R.id.current_location_btn_new_main_map_activity:
                sendEventAction(EventAction.CURRENT_LOCATION_BTN_IN_MAIN_MAP_ACTIVITY);
                break;
            case R.id.current_location_iv_new_ongoing_activity:
                sendEventAction(EventAction.CURRENT_LOCATION_IN_ONGOING_ACTIVITY);
                break;
            case R.id.current_location_iv_new_payment_activity:
                sendEventAction(EventAction.CURRENT_LOCATION_IN_PAYMENT_ACTIVITY);
                break;
            case R.id.delete_coupon_ib_from_bottom_sheet_new_main_map_activity:
                sendEventAction(EventAction.DELETE_COUPON_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY);
                break;
            case R.id.delete_coupon_ib_from_bottom_sheet_new_ongoing_activity:
                sendEventAction(EventAction.DELETE_COUPON_IN_BOTTOM_SHEET_OF_ONGOING_ACTIVITY);
                break;
            case R.id.delete_coupon_ib_from_bottom_sheet_new_payment_activity:
                sendEventAction(EventAction.DELETE_COUPON_IN_BOTTOM_SHEET_OF_PAYMENT_ACTIVITY);
                break;
            case R.id.driver_picture_iv_new_ongoinig_activity:
                sendEventAction(EventAction.DRIVER_PICTURE_IN_ONGOING_ACTIVITY);
                break;
            case R.id.driver_picture_iv_new_payment_activity:
                sendEventAction(EventAction.DRIVER_PICTURE_IN_PAYMENT_ACTIVITY);
                break;
            case R.id.drop_off_one_address_bar_ll_new_activity_main_map:
                sendEventAction(EventAction.SEARCH_DROPOFF_ADDRESS_IN_MAIN_MAP_ACTIVITY);
                break;
            case R.id.drop_off_one_marker_iv_new_main_map_activity:
                sendEventAction(EventAction.DROP_OFF_MARKER_IN_MAIN_MAP_ACTIVITY);
                break;
            case R.id.drop_off_two_address_bar_ll_new_activity_main_map:
                sendEventAction(EventAction.SEARCH_SECOND_DROPOFF_ADDRESS_IN_MAIN_MAP_ACTIVITY);
                break;
            case R.id.drop_off_two_marker_iv_new_main_map_activity:
                sendEventAction(EventAction.SECOND_DROP_OFF_MARKER_IN_MAIN_MAP_ACTIVITY);
                break;
            case R.id.go_to_checkout_select_payment_type_activity:
                sendEventAction(EventAction.CHECKOUT_IN_PAYMENT_TYPE_ACTIVITY);
                break;
            case R.id.message_to_driver_ib_new_ongoing_activity:
                sendEventAction(EventAction.MESSAGE_DRIVER_IN_ONGOING_ACTIVITY);
                break;
            case R.id.pick_up_address_bar_ll_new_activity_main_map:
                sendEventAction(EventAction.SEARCH_PICKUP_ADDRESS_IN_MAIN_MAP_ACTIVITY);
                break;
            case R.id.pick_up_marker_iv_new_main_map_activity:
                sendEventAction(EventAction.PICKUP_MARKER_IN_MAIN_MAP_ACTIVITY);
                break;
            case R.id.price_info_iv_from_bottom_sheet_new_main_map_activity:
                sendEventAction(EventAction.PROMOTION_ICON_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY);
                break;
            case R.id.recharge_credit_tv_select_payment_type_activity:
                sendEventAction(EventAction.RECHARGE_CREDIT_IN_PAYMENT_TYPE_ACTIVITY);
                break;
            case R.id.request_ride_btn_new_main_map_activity:
                sendEventAction(EventAction.REQUEST_RIDE_BTN_IN_MAIN_MAP_ACTIVITY);
                break;
            case R.id.resize_screen_iv_new_payment_activity:
                sendEventAction(EventAction.RESIZE_SCREEN_IN_PAYMENT_ACTIVITY);
                break;
            case R.id.select_coupon_ll_from_bottom_sheet_new_main_map_activity:
                sendEventAction(EventAction.SELECT_COUPON_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY);
                break;
            case R.id.select_coupon_ll_from_bottom_sheet_new_ongoing_activity:
                sendEventAction(EventAction.SELECT_COUPON_IN_BOTTOM_SHEET_OF_ONGOING_ACTIVITY);
                break;
            case R.id.select_coupon_ll_from_bottom_sheet_new_payment_activity:
                sendEventAction(EventAction.SELECT_COUPON_IN_BOTTOM_SHEET_OF_PAYMENT_ACTIVITY);
                break;
            case R.id.select_next_drop_off_btn_ll_from_bottom_sheet_new_main_map_activity:
                sendEventAction(EventAction.SECOND_DROPOFF_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY);
                break;
            case R.id.select_normal_car_category_ll_from_bottom_sheet_new_main_map_activity:
                sendEventAction(EventAction.SELECT_NORMAL_CAR_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY);
                break;
            case R.id.select_payment_type_ll_from_bottom_sheet_new_ongoing_activity:
                sendEventAction(EventAction.SELECT_PAYMENT_TYPE_IN_BOTTOM_SHEET_OF_ONGOING_ACTIVITY);
                break;
            case R.id.select_payment_type_ll_from_bottom_sheet_new_payment_activity:
                sendEventAction(EventAction.SELECT_PAYMENT_TYPE_IN_BOTTOM_SHEET_OF_PAYMENT_ACTIVITY);
                break;
            case R.id.select_return_to_pick_up_btn_ll_from_bottom_sheet_new_main_map_activity:
                sendEventAction(EventAction.ROUND_TRIP_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY);
                break;
            case R.id.select_van_car_category_ll_from_bottom_sheet_new_main_map_activity:
                sendEventAction(EventAction.SELECT_VAN_CAR_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY);
                break;
            case R.id.select_vip_car_category_ll_from_bottom_sheet_new_main_map_activity:
                sendEventAction(EventAction.SELECT_VIP_CAR_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY);
                break;
            case R.id.select_waiting_time_ll_from_bottom_sheet_new_main_map_activity:
                sendEventAction(EventAction.SELECT_WAITING_TIME_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY);
                break;
            case R.id.select_woman_car_category_ll_from_bottom_sheet_new_main_map_activity:
                sendEventAction(EventAction.SELECT_WOMAN_CAR_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY);
                break;
            case R.id.share_ride_btn_new_ongoing_activity:
                sendEventAction(EventAction.SHARE_IN_ONGOING_ACTIVITY);
                break;
            case R.id.share_ride_iv_new_payment_activity:
                sendEventAction(EventAction.SHARE_RIDE_IN_PAYMENT_ACTIVITY);
                break;
            case R.id.show_more_options_ll_from_bottom_sheet_new_main_map_activity:
                sendEventAction(EventAction.MORE_OPTIONS_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY);
                break;
            case R.id.show_more_options_ll_from_bottom_sheet_new_payment_activity:
                sendEventAction(EventAction.MORE_OPTIONS_IN_BOTTOM_SHEET_OF_PAYMENT_ACTIVITY);
                break;
            case R.id.show_more_options_ll_from_button_sheet_new_ongoing_activity:
                sendEventAction(EventAction.MORE_OPTIONS_IN_BOTTOM_SHEET_OF_ONGOING_ACTIVITY);
                break;
        }
    }

    /**
     * Logs to Firebase Analytics with the lower-cased enum name as the event name and "action" as
     * the category parameter. For example, CALL_DRIVER_IN_ONGOING_ACTIVITY is logged as
     * call_driver_in_ongoing_activity.
     */
    public static void sendEventAction(EventAction action) {
        Log.i(TAG, "FUNCTION : sendEventActionToFirebaseAnalytics => Action => " + action);
        Log.i(TAG, "FUNCTION : sendEventActionToFirebaseAnalytics => Send event to firebase analytics.");
        Bundle params = new Bundle();
        params.putString("category", EventCategory.ACTION.toString().toLowerCase());
        NeksoApplication.getAnalyticsTracker().getFirebaseAnalytics().logEvent(action.toString().toLowerCase(), params);
    }

    /**
     * Creates the dialog on first use and shows it only if hidden, so repeated calls show a single
     * dialog. Exceptions from creating or showing it are printed and ignored.
     */
    public final void showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses cancel(), which runs any cancel listener on the dialog before dismissing it. A null or
     * hidden dialog is left alone.
     */
    public final void hideLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single category; sendEventAction sends its lower-cased name.
     */
    public enum EventCategory {
        ACTION,
    }

    /**
     * Analytics event names. sendEventAction lower-cases the constant name, so renaming a constant
     * changes the logged event.
     */
    public enum EventAction {
        CURRENT_LOCATION_BTN_IN_MAIN_MAP_ACTIVITY,
        PICKUP_MARKER_IN_MAIN_MAP_ACTIVITY,
        DROP_OFF_MARKER_IN_MAIN_MAP_ACTIVITY,
        SECOND_DROP_OFF_MARKER_IN_MAIN_MAP_ACTIVITY,
        SEARCH_PICKUP_ADDRESS_IN_MAIN_MAP_ACTIVITY,
        SEARCH_DROPOFF_ADDRESS_IN_MAIN_MAP_ACTIVITY,
        SEARCH_SECOND_DROPOFF_ADDRESS_IN_MAIN_MAP_ACTIVITY,
        MORE_OPTIONS_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY,
        REQUEST_RIDE_BTN_IN_MAIN_MAP_ACTIVITY,
        SELECT_VIP_CAR_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY,
        SELECT_VAN_CAR_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY,
        SELECT_WOMAN_CAR_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY,
        SELECT_NORMAL_CAR_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY,
        SELECT_COUPON_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY,
        DELETE_COUPON_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY,
        SECOND_DROPOFF_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY,
        ROUND_TRIP_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY,
        PROMOTION_ICON_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY,
        SELECT_WAITING_TIME_IN_BOTTOM_SHEET_OF_MAIN_MAP_ACTIVITY,
        MORE_OPTIONS_IN_BOTTOM_SHEET_OF_ONGOING_ACTIVITY,
        SELECT_PAYMENT_TYPE_IN_BOTTOM_SHEET_OF_ONGOING_ACTIVITY,
        SELECT_COUPON_IN_BOTTOM_SHEET_OF_ONGOING_ACTIVITY,
        DELETE_COUPON_IN_BOTTOM_SHEET_OF_ONGOING_ACTIVITY,
        SHARE_IN_ONGOING_ACTIVITY,
        CANCEL_RIDE_IN_ONGOING_ACTIVITY,
        CALL_CENTER_IN_ONGOING_ACTIVITY,
        CALL_DRIVER_IN_ONGOING_ACTIVITY,
        MESSAGE_DRIVER_IN_ONGOING_ACTIVITY,
        CURRENT_LOCATION_IN_ONGOING_ACTIVITY,
        DRIVER_PICTURE_IN_ONGOING_ACTIVITY,
        CALL_DRIVER_IN_PAYMENT_ACTIVITY,
        CURRENT_LOCATION_IN_PAYMENT_ACTIVITY,
        RESIZE_SCREEN_IN_PAYMENT_ACTIVITY,
        DRIVER_PICTURE_IN_PAYMENT_ACTIVITY,
        MORE_OPTIONS_IN_BOTTOM_SHEET_OF_PAYMENT_ACTIVITY,
        SELECT_PAYMENT_TYPE_IN_BOTTOM_SHEET_OF_PAYMENT_ACTIVITY,
        SELECT_COUPON_IN_BOTTOM_SHEET_OF_PAYMENT_ACTIVITY,
        DELETE_COUPON_IN_BOTTOM_SHEET_OF_PAYMENT_ACTIVITY,
        SHARE_RIDE_IN_PAYMENT_ACTIVITY,
        CALL_CENTER_IN_PAYMENT_ACTIVITY,
        SELECT_CASH_IN_PAYMENT_TYPE_ACTIVITY,
        SELECT_CREDIT_IN_PAYMENT_TYPE_ACTIVITY,
        INCREASE_CREDIT_IN_PAYMENT_TYPE_ACTIVITY,
        DECREASE_CREDIT_IN_PAYMENT_TYPE_ACTIVITY,
        RECHARGE_CREDIT_IN_PAYMENT_TYPE_ACTIVITY,
        CHECKOUT_IN_PAYMENT_TYPE_ACTIVITY,
        CAR_RATING_IN_RATING_ACTIVITY,
        DRIVER_RATING_IN_RATING_ACTIVITY,
        NO_RATING_IN_RATING_ACTIVITY,
        MENU_BTN_IN_MAIN_MAP_ACTIVITY,
        PROFILE_BTN_IN_SIDE_MENU_FRAGMENT,
        WALLET_BTN_IN_SIDE_MENU_FRAGMENT,
        RIDE_HISTORY_BTN_IN_SIDE_MENU_FRAGMENT,
        FAVORITES_BTN_IN_SIDE_MENU_FRAGMENT,
        INBOX_BTN_IN_SIDE_MENU_FRAGMENT,
        LOGOUT_IN_SIDE_MENU_FRAGMENT,
        CHARGE_CREDIT_IN_SIDE_MENU_FRAGMENT,
        CALL_CENTER_IN_SIDE_MENU_FRAGMENT,
        CHARGE_CREDIT_IN_CREDIT_WALLET_ACTIVITY,
    }

    /**
     * Callback for setToolbarTitle, invoked when the title view is clicked.
     */
    public interface ToolbarClickListener {
        void onToolbarClicked();
    }

    /**
     * Compares two different literal strings, so it returns false.
     */
    public static boolean isPartnerBuild() {
        if ("mainflavor".equalsIgnoreCase("partnerflavor")) {
            return true;
        }

        return false;
    }

}
