/*
 * Sets up analytics, crash reporting, AdTrace, Picasso image loading and fonts when the process
 * starts, restores the saved login token, then exposes app-wide state through static accessors.
 * onCreate first stores itself in appInstance and instance; static helpers such as saveUserId,
 * getStoredValue and setCurrentToken pass appInstance to UserSession as a Context and write
 * nothing while it is null. The session token lives in memory in currentToken, loaded from
 * UserSession at startup and written back by setCurrentToken. A lifecycle callback registered in
 * onCreate calls into the io.adtrace.sdk objects on every activity resume and pause, and the
 * default fonts are replaced by writing Typeface's static fields through reflection.
 */
package com.tornevo.cytevia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.h;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tornevo.cytevia.models.ActorLocation;
import com.tornevo.cytevia.models.DeviceInfo;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.rest.CommonAPI;
import com.tornevo.cytevia.storage.ProfileLoader;
import com.tornevo.cytevia.storage.UserSession;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.GeocodingHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.tornevo.cytevia.utils.TypefaceUtil;
import com.squareup.picasso.Picasso;

import io.adtrace.sdk.ae;
import io.adtrace.sdk.az;
import io.adtrace.sdk.e;
import io.adtrace.sdk.g;
import io.adtrace.sdk.k;
import io.adtrace.sdk.l;
import io.adtrace.sdk.l$1;
import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class NeksoApplication extends MultiDexApplication {

    public static NeksoApplication instance = null;
    private static d_2 googleAnalytics;
    private static h tracker;
    /**
     * isUserLoggedIn reads this as the login state: null means logged out. onCreate fills it from
     * storage, setCurrentToken replaces it and clearCurrentToken empties it.
     */
    final static AtomicReference<String> currentToken = new AtomicReference<>(null);
    /**
     * Holds the same object as instance once onCreate has run; the static helpers check it for
     * null before using it as a Context.
     */
    final static AtomicReference<NeksoApplication> appInstance = new AtomicReference<>(null);
    final static AtomicReference<Typeface> lightTypeface = new AtomicReference<>(null);
    final static AtomicReference<Typeface> boldTypeface = new AtomicReference<>(null);
    private static String tag = NeksoApplication.class.getName();
    private LocationManager locationManager;
    /**
     * Rebuilt and overwritten on each getDeviceInfo call, so it holds the latest build only.
     */
    final AtomicReference<DeviceInfo> deviceInfo = new AtomicReference<>(null);
    public final GeocodingHelper geocodingHelper = new GeocodingHelper(this);
    public Set<ActorLocation> actorLocations = new HashSet<>();
    private UserProfile userProfile;
    private static FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        /* set current instance */
        appInstance.set(this);
        instance = this;

        /* ad trace */
        g config = new g(
                this,
                "YOUR_ADTRACE_APP_TOKEN",
                "production"
        );

        config.a(ae.VERBOSE, config.e);

        config.y = true;

        l adTrace = e.a();

        // Setup runs only when config.a() is true and adTrace.d is still null; the result of
        // k.a(config) is stored in adTrace.d, so a later pass finds it set and logs a message
        // instead of repeating the setup.
        if (!config.a()) {
            k.a().f("AdTraceConfig not initialized correctly");
        } else if (adTrace.d != null) {
            k.a().f("AdTrace already initialized");
        } else {
            // These six fields are copied from adTrace into config before k.a(config) receives it.
            config.t = adTrace.e;
            config.w = adTrace.a;
            config.x = adTrace.b;
            config.z = adTrace.c;
            config.a = adTrace.f;
            config.b = adTrace.g;
            adTrace.d = k.a(config);
            Context context = config.c;
            az.a(new l$1(adTrace, context));
        }

        // The tracker's resume and pause handlers act only when adTrace.a(null) returns true, so
        // they depend on the setup above having been attempted first.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        /* google analytics */
        googleAnalytics = d_2.a(this);
        tracker = googleAnalytics.c();
        tracker.a(true);

        /* firebase analytics */
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        FirebaseApp.initializeApp(this);

        /* start Crashlytics */
        Fabric.with(this, new Crashlytics());

        // isLocationEnabled reads this field, so it depends on onCreate having run first.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        /**
         * Check user is logged in
         * Get token from storage and set
         */
        if (UserSession.hasToken(this)) {
            // Restoring the persisted token here makes isUserLoggedIn true right after a restart,
            // with no new login.
            currentToken.set(UserSession.getToken(this));
            Crashlytics.setUserIdentifier(UserSession.getUserIdentifier(this));
        }

        try {
            // Waits synchronously for the first profile emitted; any exception, including one for
            // an empty stream, leaves userProfile null instead of stopping startup.
            userProfile = ProfileLoader.loadProfile(this).toBlocking().first();
        } catch (Exception e) {
            userProfile = null;
            e.printStackTrace();
        }


        /* Picasso init */
        try {
            /* Build Picasso instance with a custom downloader */
            Picasso picasso = new Picasso.Builder(this).downloader(
                    new com.c.a.a_2(HttpClientProvider.getClient())).build();

            /* Set global instance */
            Picasso.setSingletonInstance(picasso);
            // The typefaces share the try with the Picasso setup, so an exception there leaves
            // both unset and getLightTypeface and getBoldTypeface return null.
            lightTypeface.set(Functions.getTypeFace("fonts/iran_sans_light.ttf"));
            boldTypeface.set(Functions.getTypeFace("fonts/Iran_sans_bold.ttf"));
        } catch (Exception e) {
            Log.e(tag, "FUNCTION : onCreate => Error: ", e);
        }

        /* CommonApi */
        try {
            // With no stored user id the literal text "null" is sent, not a null reference.
            CommonAPI.setId(SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.USER_ID, "null"));
            CommonAPI.setAppVersion("3.6.6");
            CommonAPI.setSerial(Build.SERIAL);
        } catch (Exception e) {
            Log.e(tag, "FUNCTION : onCreate => setCommonApi => CATCH => ERROR => " + e.toString());
            e.printStackTrace();
        }

        /* Set new font on views*/
        FontOverrider.setDefaultFont(this, "DEFAULT", "fonts/iran_sans_light.ttf");
        // Each call replaces one of the four static Typeface fields, so text drawn with any of
        // those defaults uses the light font asset.
        FontOverrider.setDefaultFont(this, "MONOSPACE", "fonts/iran_sans_light.ttf");
        FontOverrider.setDefaultFont(this, "SERIF", "fonts/iran_sans_light.ttf");
        FontOverrider.setDefaultFont(this, "SANS_SERIF", "fonts/iran_sans_light.ttf");

        TypefaceUtil.overrideFont(this, "SANS_SERIF", "fonts/iran_sans_light.ttf");
        TypefaceUtil.overrideFont(this, "SERIF", "fonts/iran_sans_light.ttf");
        TypefaceUtil.overrideFont(this, "MONOSPACE", "fonts/iran_sans_light.ttf");
        TypefaceUtil.overrideFont(this, "DEFAULT", "fonts/iran_sans_light.ttf");

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, ahead of onCreate, so classes in secondary dex files can load
        // before any startup code needs them.
        MultiDex.install(this);
    }

    /**
     * Loads the font asset and writes it into the static Typeface field named by
     * staticTypefaceFieldName. An unknown name or refused access only prints a stack trace and
     * leaves that field as it was. Exceptions from createFromAsset are not caught here and reach
     * the caller.
     */
    public static final class FontOverrider {
        public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            try {
                Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
                staticField.setAccessible(true);
                staticField.set(null, regular);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the instance again on demand if the static field is still null, so callers never get
     * null from this getter.
     */
    public final FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            Log.i(tag, "getFirebaseAnalytics: mFirebaseAnalytics is null.");
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return firebaseAnalytics;
    }

    public final boolean isLocationEnabled() {
        // Checks whether a location provider is enabled
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
                        locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER));

    }

    /**
     * The id has the form "CYTEVIA-<platform>-<serial>". When a user identifier is stored, it is
     * inserted before the serial.
     */
    public static String getDeviceUniqueId() {
        UUID.randomUUID();
        String customAppName = "cytevia";
        customAppName = customAppName.toUpperCase();
        // Both branches start with the upper-cased app name and the platform. The identifier is
        // fetched from UserSession through appInstance, so this static method relies on onCreate
        // having set appInstance.
        if (UserSession.getUserIdentifier(appInstance.get()).equals("")) {
            return customAppName + "-" + DeviceInfo.Platform.ANDROID + "-" + Build.SERIAL;
        } else {
            return customAppName + "-" + DeviceInfo.Platform.ANDROID + "-" + UserSession.getUserIdentifier(appInstance.get()) + "-" + Build.SERIAL;
        }
    }

    /**
     * Builds a new DeviceInfo on each call from Build fields. The token is the stored FCM
     * registration id when that is non-empty; otherwise it is the value of
     * FirebaseInstanceId.getInstance().d().
     */
    public final DeviceInfo getDeviceInfo() {
        Log.i(tag, "FUNCTION : getDeviceInfo");
        Log.i(tag, "FUNCTION : getDeviceInfo => null and will be updated from local resource");
        deviceInfo.set(new DeviceInfo.Builder()
                .setId(Build.SERIAL)
                .setModel(Build.MODEL)
                .setPlatform(DeviceInfo.Platform.ANDROID)
                .setVersion(Build.VERSION.SDK_INT)
                .setToken(
                        SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.FCM_REGISTRATION_ID, "").length() > 0
                                ? SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.FCM_REGISTRATION_ID, "")
                                : FirebaseInstanceId.getInstance().d()
                )
                .build()
        );
        Log.i(tag, "FUNCTION : getDeviceInfo => fcm token => " + SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.FCM_REGISTRATION_ID, ""));
        return deviceInfo.get();
    }

    /**
     * return true if current token is available
     *
     * @return boolean
     */
    public static boolean isUserLoggedIn() {
        Log.i(tag, "FUNCTION isUserLoggedIn");
        // Only whether a token exists is logged; the value itself is replaced by a placeholder.
        Log.i(tag, "FUNCTION isUserLoggedIn => current token => " + (currentToken.get() != null ? "<hidden>" : "null"));
        return currentToken.get() != null;
    }

    public static void saveUserId(String userId) {
        if (appInstance.get() != null) {
            // A null userId is still passed on to storage; only a missing application instance
            // skips the write.
            UserSession.saveUserId(appInstance.get(), userId);
        }
    }

    public static void saveCredential(String count) {
        // Unlike saveUserId, a null value is ignored here, so storage keeps its previous entry.
        if (appInstance.get() != null && count != null) {
            UserSession.saveCredential(appInstance.get(), count);
        }
    }

    public static String getStoredValue() {
        // Returns null when called before onCreate has stored the application instance.
        if (appInstance.get() != null)
            return UserSession.getStoredValue(appInstance.get());
        else
            return null;
    }

    /**
     * return current token
     *
     * @return String
     */
    public static String getCurrentToken() {
        return currentToken.get();
    }

    /**
     * set current token
     *
     * @param token
     */
    public static void setCurrentToken(String token) {
        Log.i(tag, "FUNCTION : setCurrentToken");
        Log.i(tag, "FUNCTION : setCurrentToken => token => " + (token != null ? "<hidden>" : "null"));
        // The in-memory token is always replaced, but storage is written only for a non-null
        // token, so passing null leaves the saved token untouched.
        currentToken.set(token);
        if (appInstance.get() != null && token != null) {
            Log.i(tag, "FUNCTION : setCurrentToken => token saved ");
            UserSession.saveToken(appInstance.get(), token);
        }
    }

    public static void clearCurrentToken() {
        // Clears only the in-memory token; nothing in UserSession is changed here.
        currentToken.set(null);
    }

    /**
     * get Light typeface
     *
     * @return Typeface instance
     */
    public static Typeface getLightTypeface() {
        return lightTypeface.get();
    }

    /**
     * get Bold typeface
     *
     * @return Typeface instance
     */
    public static Typeface getBoldTypeface() {
        return boldTypeface.get();
    }

    /**
     * get App context
     *
     * @return Context
     */
    public static Context getAppContext() {
        return appInstance.get();
    }

    public static NeksoApplication getInstance() {
        // Set together with appInstance in onCreate, so both return the same object afterwards.
        return instance;
    }

    /**
     * Only onCreate creates this tracker; just the resume and pause hooks do any work, and both
     * first check adTrace.a(null).
     */
    static final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        private ActivityLifecycleTracker() {
        }

        @Override public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override public void onActivityResumed(Activity activity) {
            l adTrace = e.a();
            if (adTrace.a((String) null)) {
                // On resume this calls e() on adTrace.d, the object stored during startup setup.
                adTrace.d.e();
            }
        }

        @Override public void onActivityPaused(Activity activity) {
            l adTrace = e.a();
            if (adTrace.a((String) null)) {
                // Pause mirrors resume, calling f() on that same stored object.
                adTrace.d.f();
            }
        }

        @Override public void onActivityStopped(Activity activity) {
        }

        @Override public void onActivitySaveInstanceState(Activity activity,
                                                          Bundle bundle) {
        }

        @Override public void onActivityStarted(Activity activity) {
        }

        @Override public void onActivityDestroyed(Activity activity) {
        }
    }
}
