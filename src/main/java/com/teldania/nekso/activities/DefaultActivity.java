/*
 * Supplies shared behaviour for the app's screens: layout setup with a fixed locale, view binding
 * and fonts, analytics hits, and RxJava subscriptions that watch connectivity, GPS state and
 * session broadcasts while the activity is resumed. Subscriptions made on resume go into a
 * composite that onPause unsubscribes. mDefaultSubscription holds the current dialog or MQTT
 * reconnect flow, and most paths unsubscribe the previous one before replacing it. Errors from Rx
 * chains reach onFail, which retries MQTT, shows dialogs or routes to login, upgrade or status
 * screens, then passes Nekso errors to the onApiFailed hook. Subclasses implement setupReferences,
 * which setContentView calls last, and opt into session, GPS or MQTT checks through setters read
 * on resume. The file also holds input helpers (keyboard, toasts, field errors, double-click
 * guard) and a looping pan animation over an ImageView.
 */
package com.teldania.nekso.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.exceptions.GCMNotFoundException;
import com.teldania.nekso.exceptions.MQTTException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.ServerUnavailableException;
import com.teldania.nekso.exceptions.UnauthorizedException;
import com.teldania.nekso.exceptions.UnexpectedException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.mqtt.MqttManager;
import com.teldania.nekso.notifications.PushNotification;
import com.teldania.nekso.utils.AnalyticsHelper;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.GeocodingHelper;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.AnimationDirection;
import com.teldania.rx.android.content.ContentObservable;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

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
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public abstract class DefaultActivity extends AppCompatActivity implements OnObserverFailure {

    /**
     * Request code passed to requestPermissions in checkPermission; the permission results come
     * back to the activity under this code.
     */
    public final static int REQUEST_PERMISSIONS_CODE = 127;

    /**
     * Vibration length in milliseconds for vibrate(), which the error helpers call.
     */
    private static final long VIBRATE_TIME = 300;
    /**
     * Window in milliseconds within which isDoubleClick reports a repeat click.
     */
    private static final long CLICK_TIME = 1000;

    /**
     * Static, so every instance of every subclass shares one double-click window: a click on one
     * screen can block a click on the next screen if it comes within the window.
     */
    private static long mLastClickTime = 0;

    /**
     * True from onResume until onPause or onDestroy; isVisible reads it.
     */
    private AtomicBoolean mVisible = new AtomicBoolean(false);
    @Nullable @Bind(R.id.toolbar) protected Toolbar toolbar;
    /**
     * These opt-in flags are read in onResume, onFail and the checkers. A subclass must set them
     * before onResume runs for them to affect that resume.
     */
    private AtomicBoolean mSessionNeeded = new AtomicBoolean(false);
    private AtomicBoolean mGpsNeeded = new AtomicBoolean(false);
    private AtomicBoolean mMqttNeeded = new AtomicBoolean(false);
    private Vibrator mVibrator;
    private Toast mToast;
    protected boolean sendGAScreen = true;
    
    /**
     * Holds the current dialog or reconnect flow. It is released in onDestroy, not in onPause, so
     * such a flow can outlive a pause.
     */
    protected Subscription mDefaultSubscription;
    /**
     * Holds subscriptions that end at the next onPause. Before use it goes through
     * RxHelper.getNewCompositeSubIfUnsubscribed, because an unsubscribed RxJava
     * CompositeSubscription unsubscribes anything added to it at once.
     */
    private CompositeSubscription mLifeCycledSubscriptions;
    /**
     * isConnected fills this on its first call.
     */
    private AtomicReference<ConnectivityManager> mConnectivityManager = new AtomicReference<>(null);

    /**
     * Unsubscribed in onPause and onDestroy, but assigned directly rather than through the
     * composite, so each path that reassigns one of these must drop the old value first.
     */
    protected Subscription mGpsBroadcastSubscription;
    protected Subscription mConnectionSubscription;
    protected Subscription mLocationSubscription;

    /**
     * invalidateSession emits false here and onLogout exposes it. As a PublishSubject, it delivers
     * only to observers that are already subscribed when it emits.
     */
    private PublishSubject<Boolean> mLoginLogout = PublishSubject.create();

    /**
     * Counts consecutive MQTT reconnect attempts in onFail. It goes back to 0 when a reconnect or
     * the reconnect dialog succeeds.
     */
    private AtomicInteger mMqttReconnectInterval = new AtomicInteger(0);

    // Set once permissions have been requested, so a later denial falls back to the snackbar.
    private boolean lastRequired = false;

	/**
	 * Checks the permissions in order and stops at the first one that is not granted. If all are
	 * granted, it emits one null. If it launches the system request, it returns an empty
	 * observable, so the outcome arrives through the activity's permission-result callback.
	 * Otherwise it returns DialogHelper's snackbar flow. Example: a first call with a denied
	 * permission and no rationale requests it; after the user picks "don't ask again", the
	 * rationale is false and lastRequired is true, so the snackbar is shown.
	 */
	public Observable<Void> checkPermission(int suggest, boolean optional, String... permissions) {
		Observable<Void> observable;
		String required = null;
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(this, p)
					!= PackageManager.PERMISSION_GRANTED) {
				required = p;
				break;
			}
		}

		if (required != null) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, required) || !lastRequired) {
				lastRequired = true;
				// Requests every listed permission, not only the first missing one.
				ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
				observable = Observable.empty();
			} else {
				observable = DialogHelper.showPermissionSnackBar(this, suggest, !optional);
			}
		}else {
			// A single null emission, so callers can chain work on the granted case.
			observable =  Observable.just(null);
		}

		return observable;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		if (getScreenName() != null) {
			Tracker tracker = AnalyticsHelper.getTracker(this);
			tracker.setScreenName(getScreenName());
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
    }

	/**
	 * Binds views before setupToolbar because the binder fills the toolbar field. setupReferences
	 * runs last, so subclass code sees bound views and the overridden fonts. Inflating through the
	 * other setContentView overloads skips all of this.
	 */
	@Override
    public void setContentView(int layoutResID) {
        // The "fa" locale is set before inflating, binding and font overriding, so resources
        // inflated or loaded afterwards use it. Setting it after the layout would leave
        // already-inflated text in the old locale.
        Locale locale = new Locale("fa");
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        setupToolbar();
        Functions.overrideFonts(findViewById(android.R.id.content), getAppContext().getFont());
        setupReferences();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch through this activity uses the fade/hold transition; the for-result variant
        // below does the same.
        super.startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

	/**
	 * Hook for subclasses. A non-null name makes onCreate send a screen-view hit; null sends none.
	 */
	protected String getScreenName() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);

		if (sendGAScreen) {
			Tracker tracker = AnalyticsHelper.getTracker(this);
			tracker.setScreenName(AnalyticsHelper.getScreenName(this));
			tracker.send(new HitBuilders.EventBuilder().build());
		}
	}

	@Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics can track the activity's visible
        // period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        // Renewed first because setupSessionChecker adds straight to this field, without the check
        // that addSubscription does, and onPause has already unsubscribed the previous composite.
        mLifeCycledSubscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(mLifeCycledSubscriptions);
        super.onResume();
        mVisible.set(true);
        // The connectivity and session checks run on every resume; the GPS check runs only when
        // the activity has opted in.
        setupInternetConnectionChecker();
        if (mGpsNeeded.get()) {
            setupGpsStatusChecker();
        }
        setupSessionChecker();
        setupAlwaysFinishActivitiesOption();
        // This check runs after the checkers are set up, so finish() here still leaves them
        // registered until onPause or onDestroy runs.
        if (mSessionNeeded.get()) {
            if (!SessionManager.hasTokenSession(this)) {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // Unsubscribing here unregisters the broadcast checkers and drops dialogs tied to them;
        // mDefaultSubscription keeps running.
        hideKeyboard();
        RxHelper.unsubscribeIfNotNull(mLifeCycledSubscriptions);
        RxHelper.unsubscribeIfNotNull(mGpsBroadcastSubscription);
        RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
        RxHelper.unsubscribeIfNotNull(mLocationSubscription);
        mVisible.set(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mVisible.set(false);
        RxHelper.unsubscribeIfNotNull(mLifeCycledSubscriptions);
        RxHelper.unsubscribeIfNotNull(mGpsBroadcastSubscription);
        RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
        RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
        RxHelper.unsubscribeIfNotNull(mLocationSubscription);
        // Listeners are removed before cancel, because cancel fires onAnimationEnd, whose listener
        // would start a new animator on the destroyed activity.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.removeAllListeners();
            mCurrentAnimator.cancel();
        }
        super.onDestroy();
    }
    
    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Restarts this activity with its original intent. The (0, 0) transitions suppress the closing
     * animation, but the launch goes through the startActivity override above, which sets the
     * fade/hold transition afterwards.
     */
    public void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
    
    /**
     * Called at the end of setContentView(int), after binding and font overriding; subclass view
     * setup goes here.
     */
    protected abstract void setupReferences();
    
    /**
     * Hook that onFail calls with every NeksoException, and with an UnexpectedException for errors
     * that are neither timeouts nor MQTT errors; by default it does nothing.
     */
    protected void onApiFailed(NeksoException ex) {
        
    }
    
    /**
     * Ties a subscription to the resumed period: the next onPause unsubscribes it.
     */
    public void addSubscription(Subscription subscription) {
        mLifeCycledSubscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(mLifeCycledSubscriptions);
        mLifeCycledSubscriptions.add(subscription);
    }
    
    public Boolean isVisible() {
        return mVisible.get();
    }

    /**
     * Makes onResume finish the activity when SessionManager reports no token session; the class
     * offers no way to clear this flag.
     */
    protected void setSessionNeeded() {
        mSessionNeeded.set(true);
    }

    protected boolean isGpsNeeded() {
        return mGpsNeeded.get();
    }

    protected void setGpsNeeded(boolean status) {
        mGpsNeeded.set(status);
    }

    /**
     * When true, onFail retries MQTT connection failures and the connectivity checker triggers a
     * reconnect once the network is back.
     */
    public void setMqttNeeded(boolean needed) {
        mMqttNeeded.set(needed);
    }

    /**
     * Counts as connected only when there is an active network that reports both connected and
     * available; with no active network the result is false.
     */
    public boolean isConnected() {
        if (mConnectivityManager.get() == null) {
            mConnectivityManager.set((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        }
        NetworkInfo activeNetwork = mConnectivityManager.get().getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
    }

    @Override
    public void onFail(Throwable ex) {
        if (ex instanceof TimeoutException) {
            // Timeouts are ignored here.
        }else if (ex instanceof MqttException) {
            MqttException error = (MqttException) ex;
            switch (error.getReasonCode()) {
                case 0:
                case 32103:
                case 32109:
                    if (!isFinishing() && isConnected() && mMqttNeeded.get()) {
                        RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                        // Trace: the first failure makes the count 1 and the second makes it 2,
                        // and each reconnects after a 3-second delay. A third consecutive failure
                        // makes it 3 and shows the reconnect dialog instead. A successful connect
                        // resets it to 0.
                        if (mMqttReconnectInterval.incrementAndGet() < 3) {
                            mDefaultSubscription = MqttManager.connect(this, NeksoApplication.getDeviceID())
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .delaySubscription(3, TimeUnit.SECONDS)
                                    .subscribe(manager -> mMqttReconnectInterval.set(0),
                                            RxHelper.onFail(DefaultActivity.this));
                        } else {
                            // If the dialog fails, onApiFailed receives an MQTTException built
                            // from the same reason code.
                            mDefaultSubscription = DialogHelper.showMqttConnectionReconnect(this, NeksoApplication.getDeviceID())
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> mMqttReconnectInterval.set(0), throwable -> onApiFailed(MQTTException.create(error.getReasonCode())));
                        }
                    }
                    break;
                default:
                    break;
            }
        }else if (ex instanceof NeksoException) {
            NeksoException error = (NeksoException) ex;
            if (error instanceof ServerUnavailableException || error instanceof UnexpectedException) {
                // Dialogs go through runOnUiThread because onFail can be called on the io threads
                // these chains subscribe on.
                runOnUiThread(() -> {
                    RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                    mDefaultSubscription = DialogHelper.showOkDialog(this, R.string.favorite_ride)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(RxHelper.emptyResult(), RxHelper.onFail(DefaultActivity.this));
                });
            }
            else if (error instanceof UnauthorizedException) {
                runOnUiThread(() -> {
                    RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                    // Codes 616 and 630 end the session and go to login. 620 opens the upgrade
                    // screen. The six other listed codes each show a user-status dialog. Any
                    // unlisted code only cancels the previous mDefaultSubscription.
                    switch (error.getCode()) {
                        case 616 :
                        case 630 :
                            mDefaultSubscription = invalidateSession().flatMap(invalid ->
                                    DialogHelper.showOkDialog(this,
                                    R.string.dlg_title_ongoing_wait_to_cancel,
                                    R.string.dlg_msg_not_support_google_play_services)
                                            .subscribeOn(AndroidSchedulers.mainThread()))
                                    .subscribe(response -> {
                                        if (Functions.isPassengerFlavor()) MainMapActivity.show(this);
                                        NeedLoginActivity.showAndFinish(this);
                                    }, RxHelper.onFail(this));
                            break;
                        case 620 :
                            UpgradeAppActivity.showAndFinish(this);
                            break;
                        case 612 :
                            showUserStatusDialog(UserStatus.SUSPENDED);
                            break;
                        case 631 :
                            showUserStatusDialog(UserStatus.IN_REVIEW);
                            break;
                        case 632 :
                            showUserStatusDialog(UserStatus.REJECTED);
                            break;
                        case 633 :
                            showUserStatusDialog(UserStatus.APPROVAL_EXPIRED);
                            break;
                        case 635 :
                            showUserStatusDialog(UserStatus.PENDING_RESIGNATION);
                            break;
                        case 636 :
                            showUserStatusDialog(UserStatus.CONTROLLER_SUSPENDED);
                            break;
                    }
                });
            }else if (error instanceof GCMNotFoundException) {
                runOnUiThread(() -> {
                    RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                    mDefaultSubscription = DialogHelper.showOkDialog(this, R.string.favorite_rides)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(RxHelper.finishActivity(this), RxHelper.onFail(
                                    DefaultActivity.this));
                });
            }
            // Runs for every NeksoException, right after the UI work is posted (or has run, when
            // already on the main thread), so subclasses see the error whichever dialog appears.
            onApiFailed(error);
        }else {
            // Reached for errors that are neither TimeoutException, MqttException nor
            // NeksoException.
            onApiFailed(UnexpectedException.create());
        }
    }

	public void sendGAEvent(@StringRes int category, @StringRes int action, @StringRes int label) {
		AnalyticsHelper.sendGAEvent(this, category, action, label);
	}

	public void sendGAEvent(@StringRes int category, @StringRes int action, String label) {
		AnalyticsHelper.sendGAEvent(this, category, action, label);
	}

	/**
	 * Picks one of two flows based on isGpsNeeded, and each drops any earlier
	 * mLocationSubscription on subscribe. When GPS is optional, a confirm dialog opens the system
	 * location settings on a positive answer, then emits GeocodingHelper's default geolocation
	 * unless GPS has since become needed. When GPS is needed, the dialog flow emits a Subscription
	 * that is stored in mLocationSubscription, and the returned observable completes without a
	 * value.
	 */
	public Observable<Geolocation> showLocationSettingsDialog() {
		return !isGpsNeeded() ? DialogHelper.showConfirmDialog(this,
                R.string.dlg_msg_onboard_counter_ongoing_problem,
                R.string.srv_name_ongoing_intent,
                R.string.dlg_btn_login,
                -1)
				.subscribeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(() -> RxHelper.unsubscribeIfNotNull(mLocationSubscription))
				.flatMap(response -> {
					if (response) {
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
					return !isGpsNeeded() ? GeocodingHelper.setDefaultGeolocation(this) : Observable.empty();
				})
				:
				DialogHelper.showLocationSettingsDialog(this)
				.subscribeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(() -> RxHelper.unsubscribeIfNotNull(mLocationSubscription))
						.flatMap(subscription -> {
							mLocationSubscription = subscription;
							return Observable.empty();
						});
	}

    public void setupGpsStatusChecker() {
        // Uses PROVIDERS_CHANGED_ACTION on API levels above 8 and MODE_CHANGED_ACTION otherwise.
        IntentFilter intentFilter = new IntentFilter(Build.VERSION.SDK_INT > 8 ?
                LocationManager.PROVIDERS_CHANGED_ACTION
                : LocationManager.MODE_CHANGED_ACTION);

        // Drops the previous receiver so that repeated resumes do not stack registrations.
        RxHelper.unsubscribeIfNotNull(mGpsBroadcastSubscription);
        mGpsBroadcastSubscription = ContentObservable.fromBroadcast(this, intentFilter)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(i -> !(this instanceof DefaultLauncherActivity))
                .subscribe(intent -> {
                            boolean isGpsEnabled = getAppContext().isLocationProviderEnable();
                            // Every location change closes the location, default and connection
                            // flows before deciding which dialog, if any, to show again.
                            RxHelper.unsubscribeIfNotNull(mLocationSubscription);
                            RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
                            RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
                            // A disabled provider takes priority: if mock location is also set,
                            // only the location settings dialog appears.
                            if (!isGpsEnabled && isGpsNeeded()) {
                                mLocationSubscription = DialogHelper.showLocationSettingsDialog(this)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe(RxHelper.emptyResult(),
                                                RxHelper.onFail(this));
                            } else if (Functions.isMockLocationSet(this)) {
                                mLocationSubscription = DialogHelper.showMockLocationSettingsDialog(this)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe(RxHelper.emptyResult(),
                                                RxHelper.onFail(this));
                            }
                        },
                RxHelper.onFail(this));

        // Immediate check at setup, since the broadcast reports only later changes. Unlike the
        // receiver, this check does not test isGpsNeeded.
        if (!(this instanceof DefaultLauncherActivity)) {
            if (!getAppContext().isLocationProviderEnable()) {
                mLocationSubscription = DialogHelper.showLocationSettingsDialog(this)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHelper.emptyResult(),
                                RxHelper.onFail(this));
            } else if (Functions.isMockLocationSet(this)) {
                mLocationSubscription = DialogHelper.showMockLocationSettingsDialog(this)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHelper.emptyResult(),
                                RxHelper.onFail(this));
            }
        }
    }
    
    private void setupInternetConnectionChecker() {
		addSubscription(getInternetConnection()
				.subscribe(intent -> {
					// Offline with no live connection dialog: show one. Online: close it. The
					// null-or-unsubscribed test keeps repeated broadcasts from stacking dialogs.
					if (!isConnected() && (mConnectionSubscription == null
							|| mConnectionSubscription.isUnsubscribed())) {
						RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
						// Also cancels mDefaultSubscription, so a reconnect or error dialog in
						// progress gives way to the connection dialog.
						RxHelper.unsubscribeIfNotNull(mDefaultSubscription);
						RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
						mConnectionSubscription =
								DialogHelper.showInternetSettingsDialog(this)
										.subscribeOn(AndroidSchedulers.mainThread())
										.subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
					} else if (isConnected()) {
						RxHelper.unsubscribeIfNotNull(mConnectionSubscription);
						if (!MqttManager.isConnected() && mMqttNeeded.get()) {
							// Passes one of the reason codes that onFail retries, so a restored
							// network reuses the reconnect path and its attempt counter.
							onFail(new MqttException(32109));
						}
					}
				}, RxHelper.onFail(this)));
    }

    /**
     * Emits each connectivity-change broadcast, registered and unregistered on the io scheduler;
     * subclasses can override it.
     */
    protected Observable<Intent> getInternetConnection() {
        return ContentObservable.fromBroadcast(
                this,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    private void setupSessionChecker() {
        // Added directly to the composite, which is why onResume renews the composite before
        // calling this.
        mLifeCycledSubscriptions.add(
				ContentObservable.fromBroadcast(this,
						Functions.getIntentFilter(
								"com.teldania.nekso.passenger.intent.data.INVALIDATE_SESSION",
								"com.teldania.nekso.passenger.intent.data.USER_STATUS_CHANGED"))
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(intent -> {
					Observable observable;
					// A missing or unknown status extra makes valueOf throw, which ends this
					// subscription with an error until the next resume.
					if (intent.getAction().equals("com.teldania.nekso.passenger.intent.data.USER_STATUS_CHANGED")
							&& UserStatus.valueOf(
							intent.getStringExtra("com.teldania.nekso.intent.data.USER_STATUS")).equals(
							UserStatus.SUSPENDED)) {
						PushNotification.cancel(this);
						// Suspension path: notifications are cancelled, the session is
						// invalidated, and then the status dialog is shown.
						observable = invalidateSession()
								.flatMap(invalid -> ProfileActivity.showUserStatusDialog(
										this, UserStatus.SUSPENDED).subscribeOn(
										AndroidSchedulers.mainThread()));
					} else {
						observable =
								intent.getAction().equals("com.teldania.nekso.passenger.intent.data.INVALIDATE_SESSION") ?
										invalidateSession()
												.flatMap(invalid -> DialogHelper.showOkDialog(this,
														R.string.dlg_msg_not_support_google_play_services)
														.subscribeOn(AndroidSchedulers.mainThread())) :
										Observable.never();
					}
					return observable;
				})
				.subscribe(intent -> {
					if (Functions.isPassengerFlavor()) MainMapActivity.show(this);
					NeedLoginActivity.showAndFinish(this);
				}, RxHelper.onFail(this)));
    }

    protected void checkVersion() {
		// Asks the session layer whether this client version is supported. A true result is
		// recorded with SessionManager and then filtered out, so only false reaches the
		// unsupported-version dialog. Because it is bound to the composite, a pause cancels a
		// pending request.
		addSubscription(Constants.BUSINESS_DELEGATE.getSessionBI().checkVersion("passenger"
				.toUpperCase(), "2.0.0")
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(supported -> {
					if (supported) {
						SessionManager.versionChecked(this);
					}
				})
				.filter(supported -> !supported)
				.flatMap(response -> DialogHelper.showUnsupportedDialog(this)
						.subscribeOn(AndroidSchedulers.mainThread()))
				.subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
	}

    private void showUserStatusDialog(UserStatus status) {
        // invalidateSession() is called while this observable is built, so the logout signal fires
        // when the dialog opens, not when it closes. Only the two suspension statuses invalidate
        // the session; the others use an empty observable, so the flatMap emits nothing and the
        // navigation never runs. Example: IN_REVIEW shows the dialog and the user stays on this
        // screen.
        Observable<Boolean> observable = UserStatus.SUSPENDED.equals(status)
                || UserStatus.CONTROLLER_SUSPENDED.equals(status) ? invalidateSession() :
                Observable.empty();
        mDefaultSubscription = ProfileActivity.showUserStatusDialog(this,
                status)
                .subscribeOn(AndroidSchedulers.mainThread())
				.flatMap(response -> observable)
				.subscribe(response -> {
                    if (Functions.isPassengerFlavor()) MainMapActivity.show(this);
                    NeedLoginActivity.showAndFinish(this);
                }, RxHelper.onFail(this));
    }
    
    protected void setupAlwaysFinishActivitiesOption() {
        if (Functions.isAlwaysFinishActivitiesOptionEnabled(this)) {
        }
    }

    public NeksoApplication getAppContext() {
        // The cast requires the app's Application class to be NeksoApplication.
        return (NeksoApplication) getApplication();
    }

    protected void setDisplayHomeAsUpEnabled(boolean arrow) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(arrow);
        }
    }

    public Drawable getDrawableResource(int id) {
        return ContextCompat.getDrawable(this, id);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public int getColorResource(int id) {
        // API 23 and above use Context.getColor; older versions fall back to the Resources method.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getColor(id) :
                getResources().getColor(id);
    }

    public synchronized void vibrate() {
        mVibrator.vibrate(VIBRATE_TIME);
    }

    public void hideKeyboard() {
        hideKeyboard(getCurrentFocus());
    }

    public void hideKeyboard(View view) {
        // Does nothing for a null view, for example when nothing has focus. HIDE_NOT_ALWAYS keeps
        // the keyboard open if the user forced it open.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

	public void showKeyboard() {
		showKeyboard(getCurrentFocus());
	}

	public void showKeyboard(View view) {
		if (view != null) {
			// Focus is requested first because showSoftInput targets the focused view.
			view.requestFocus();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

    /**
     * Trace: a click at 5000 ms stores 5000 and returns false. A click at 5600 is 600 ms later, so
     * it returns true and the stored time stays 5000. A click at 6100 is 1100 ms later, so it
     * returns false and stores 6100.
     */
    public synchronized boolean isDoubleClick() {
        boolean doubleClick = false;
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < CLICK_TIME) {
            doubleClick = true;
        }
        else {
            mLastClickTime = SystemClock.elapsedRealtime();
        }
        return doubleClick;
    }

    /**
     * Cancels the previous toast so quick calls replace the message instead of queueing it.
     */
    public synchronized void showToast(int resId) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
        mToast.show();
    }

    public synchronized void showToast(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        mToast.show();
    }

    public void setErrorMessage(TextView textView, int idMessage) {
        setErrorMessage(textView, getString(idMessage));
    }

    public void setErrorMessage(TextView textView, TextView errorLabel, int idMessage) {
        setSingleErrorMessage(textView, errorLabel, getString(idMessage));
    }

    /**
     * With a TextInputLayout parent, the error shows on the layout; otherwise it shows on the
     * TextView itself. In both cases the field gets focus and the device vibrates.
     */
    public void setErrorMessage(TextView textView, String message) {
        ViewParent parent = textView.getParent();
        if (parent instanceof TextInputLayout) {
            ((TextInputLayout) parent).setError(message);
        }else {
            textView.setError(message);
        }
        textView.requestFocus();
        vibrate();
    }

    /**
     * The message goes to a separate label and no error is set on the field, so removeError does
     * not clear this label.
     */
    public void setSingleErrorMessage(TextView textView, TextView errorLabel, String message) {
		errorLabel.setText(message);
        textView.requestFocus();
        vibrate();
    }

    /**
     * Clears errors set by setErrorMessage, choosing the layout or the view in the same way.
     */
    public void removeError(TextView...textViews) {
        for (TextView textView: textViews) {
            ViewParent parent = textView.getParent();
            if (parent instanceof TextInputLayout) {
                ((TextInputLayout) parent).setError(null);
            } else {
                textView.setError(null);
            }
        }
    }

    public Observable<Boolean> invalidateSession() {
        // Signals onLogout subscribers before the session work starts, so they hear it even if
        // invalidation later fails.
        mLoginLogout.onNext(false);
        return Functions.invalidateSession(this);
    }

    public Observable<Boolean> onLogout() {
        // Only false passes, and invalidateSession only sends false, so each emission is a logout.
        return mLoginLogout.asObservable()
                .filter(l -> !l);
    }

    /**
     * On subscribe, shows the message and vibrates. After 6 seconds on a new thread it emits one
     * null and completes, delivered on the main thread. Completion unsubscribes RxJava's safe
     * subscriber, which triggers doOnUnsubscribe and makes the label INVISIBLE, keeping its layout
     * space. Unsubscribing early hides the label at once.
     */
    protected Observable<Void> temporalError(String msg, TextView error) {
        return Observable.create((Observable.OnSubscribe<Void>) subscriber -> {
			error.setVisibility(View.VISIBLE);
            error.setText(msg);
            error.setTextColor(getColorResource(R.color.Brand_Accent));
            vibrate();
            Schedulers.newThread().createWorker()
					.schedule(() -> {
						subscriber.onNext(null);
						subscriber.onCompleted();
					}, 6, TimeUnit.SECONDS);
		})
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> error.setVisibility(View.INVISIBLE));
    }

	/**
	 * Same timing for a TextInputLayout; the teardown clears the error text but leaves the layout
	 * visible.
	 */
	protected Observable<Void> temporalError(String msg, TextInputLayout error) {
		return Observable.create((Observable.OnSubscribe<Void>) subscriber -> {
			error.setVisibility(View.VISIBLE);
			error.setError(msg);
			vibrate();
			Schedulers.newThread().createWorker()
					.schedule(() -> {
						subscriber.onNext(null);
						subscriber.onCompleted();
					}, 6, TimeUnit.SECONDS);
		})
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnUnsubscribe(() -> error.setError(null));
	}

	/**
	 * Resolves the string resource and delegates to the TextView variant.
	 */
	protected Observable temporalError(int msg, TextView error) {
		return temporalError(getString(msg), error);
	}

    /**
     * Duration of one pan pass in milliseconds, which is 50 seconds.
     */
    private static final long SPEED_ANIM = 50000;
    private ValueAnimator mCurrentAnimator;
    /**
     * Flipped at the end of each pass, so the next pass runs the other way.
     */
    private AnimationDirection mDirection = AnimationDirection.RIGHT_TO_LEFT;
    /**
     * The drawable's bounds mapped through mMatrix, which gives where the image currently sits in
     * view coordinates.
     */
    private RectF mDisplayRect = new RectF();
    protected final Matrix mMatrix = new Matrix();
    /**
     * Scale applied on every frame. This class only reads it, so it must be set before animate
     * runs.
     */
    protected float mScaleFactor;

    private void updateDisplayRect(ImageView mImageView) {
        // Requires the ImageView to have a drawable; a null one throws here.
        mDisplayRect.set(0, 0, mImageView.getDrawable().getIntrinsicWidth(),
                mImageView.getDrawable().getIntrinsicHeight());

        mMatrix.mapRect(mDisplayRect);
    }

	public void setRatingBarColor(RatingBar... ratingBars) {
		setRatingBarColor(R.color.Rating_Star_Selected, R.color.Rating_Star_Unselected, ratingBars);
	}

	public void setRatingBarColor(int selectedColorId, int unselectedColorId, RatingBar... ratingBars) {
		int selectedColor = getColorResource(selectedColorId);
		int unselectedColor = getColorResource(unselectedColorId);
		for (RatingBar rb : ratingBars) {
			setRatingBarColor(rb, selectedColor, unselectedColor);
		}
	}

	/**
	 * Expects the progress drawable to be a LayerDrawable with at least three layers. The first
	 * two get the unselected color and the third gets the selected color. Any other drawable
	 * throws a ClassCastException or an index error.
	 */
	public static void setRatingBarColor(RatingBar rb, int selectedColor, int unselectedColor) {
		LayerDrawable layerDrawable = (LayerDrawable) rb.getProgressDrawable();
		layerDrawable.getDrawable(0).setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
		layerDrawable.getDrawable(1).setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
		layerDrawable.getDrawable(2).setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
	}

	public void setBackgroundColor(int resColor, View... views) {
		int color = getColorResource(resColor);
		for (View v : views) {
			// Each view needs a background; a null background throws.
			v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}

    @SuppressWarnings("SuspiciousNameCombination")
    protected void animate(final ImageView mImageView) {
        updateDisplayRect(mImageView);

        if (mDirection == AnimationDirection.RIGHT_TO_LEFT) {
            animate(mDisplayRect.left, mDisplayRect.left - (mDisplayRect.right - mImageView.getWidth()), mImageView);
        } else {
            animate(mDisplayRect.left, 0, mImageView);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animate(float from, float to, final ImageView mImageView) {
        // onDestroy cancels whichever animator this field holds last.
        mCurrentAnimator = ValueAnimator.ofFloat(from, to);

        mCurrentAnimator.addUpdateListener(animation -> {
			float value = (Float) animation.getAnimatedValue();
			// The matrix is rebuilt each frame: scale first, then a horizontal shift in view
			// pixels, with the vertical offset always 0.
			mMatrix.reset();
			mMatrix.postScale(mScaleFactor, mScaleFactor);
			mMatrix.postTranslate(value, 0);
			mImageView.setImageMatrix(mMatrix);
		});

        mCurrentAnimator.setDuration(SPEED_ANIM);

        mCurrentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mDirection == AnimationDirection.RIGHT_TO_LEFT) {
                    mDirection = AnimationDirection.LEFT_TO_RIGHT;
                } else {
                    mDirection = AnimationDirection.RIGHT_TO_LEFT;
                }

                // Each end reverses direction and starts a new animator, so the pan loops until
                // the activity is destroyed.
                animate(mImageView);
            }
        });

        mCurrentAnimator.start();
    }
}
