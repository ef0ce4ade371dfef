/*
 * Reports the screen the user is on to Firebase Analytics under a readable name, and holds the
 * string constants used as screen names and as event parameter keys. A caller passes its
 * FirebaseAnalytics instance, the visible Activity and one of the screen-name constants to
 * activityLog. The class keeps no instance state, so every member is used statically.
 */
package com.tornevo.cytevia.push;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

public class FcmLogger {
    private static String TAG = "com.tornevo.cytevia.push.FcmLogger" ;

    private static String KEY_FCM_TOKEN = "FirebaseToken";
    private static String KEY_APP_VERSION = "AppVersion";
    private static String KEY_ANDROID_VERSION = "AndroidVersion";
    private static String KEY_DEVICE_MODEL = "DeviceModel";
    private static String KEY_GOOGLE_PLAY_SERVICE_VERSION = "PlayServiceVersion";
    private static String DEVICE_INFO = "DeviceInfoEvent";

    /**
     * Public keys for parameters attached to analytics events, such as the log date, user id and
     * phone number.
     */
    public static String KEY_DATE = "LogDate";
    public static String KEY_USER_ID = "UserID";
    public static String KEY_PHONE_NUMBER = "Phone";

    /**
     * Readable screen names, one per app screen, meant to be passed as the activityName argument
     * of activityLog.
     */
    public static String LAUNCHER_ACTIVITY = "Launcher";
    public static String LOGIN_ACTIVITY = "Login";
    public static String VERIFY_ACTIVITY = "Verification";
    public static String MAIN_MAP_ACTIVITY = "Main Map";
    public static String FEATURE_ACTIVITY = "Feature";
    public static String FAVORITE_ACTIVITY = "Favorite";
    public static String RATING_ACTIVITY = "Rating";
    public static String PROFILE_ACTIVITY = "Profile";
    public static String SHARE_APP_ACTIVITY = "Share App";
    public static String ONGOING_ACTIVITY = "Ongoing";
    public static String RIDE_HISTORY_ACTIVITY = "Ride History";
    public static String RIDE_DETAILS_ACTIVITY = "Ride Details";
    public static String PAYMENT_ACTIVITY = "Payment";
    public static String WEB_BROWSER_ACTIVITY = "Web Browser";
    public static String SEARCH_PLACE_ACTIVITY = "Search Place";
    public static String SELECT_NEXT_DESTINATION_ON_MAP_ACTIVITY = "Select Next Destination On Map";
    public static String PASSENGER_CREDIT_ACTIVITY = "Passenger Credit";
    public static String SELECT_PAYMENT_ACTIVITY = "Select Payment";
    public static String INPUT_MAP_ACTIVITY = "InputMap";
    public static String AVAILABLE_DRIVER_ACTIVITY = "Available Driver";
    public static String INBOX_ACTIVITY = "Inbox";

    public FcmLogger() { }

    public static void deviceInfoLogger(Context context, FirebaseAnalytics analytics){
    }

    /**
     * Passing null as the class override makes Firebase record the activity's own class name next
     * to the given screen name, so only the name comes from the caller.
     */
    public static void activityLog(FirebaseAnalytics analytics, Activity activity, String activityName){
        analytics.setCurrentScreen(activity, activityName, null);
    }

    private static String getCurrentDate(){
        long date = System.currentTimeMillis();
        PersianCalendar persianCalendar = new PersianCalendar(date);
        String currentDate = persianCalendar.getPersianLongDate();
        Log.i(TAG, "FUNCTION : getCurrentDate => " + currentDate);
        return currentDate;
    }
}
