/*
 * Keeps the signed-in user's session state as keyed preference entries through
 * SharedPreferencesHelper: tokens, the cached Config, user status and id, pending action and
 * message texts, one-time UI flags and the current ride. Every member is a static pass-through on
 * a Property key, reading with a caller-supplied default and writing or removing single keys. Only
 * invalidateSession and deleteRide do more. They clear a group of keys at logout and tear down the
 * notification and ongoing service tied to a stored ride.
 */
package com.tornevo.cytevia.managers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;

import com.tornevo.cytevia.models.Config;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.UserStatus;
import com.tornevo.cytevia.services.OngoingService;
import com.tornevo.cytevia.utils.SharedPreferencesHelper.Property;

import java.io.Serializable;

import static com.tornevo.cytevia.utils.SharedPreferencesHelper.get;
import static com.tornevo.cytevia.utils.SharedPreferencesHelper.has;
import static com.tornevo.cytevia.utils.SharedPreferencesHelper.put;
import static com.tornevo.cytevia.utils.SharedPreferencesHelper.remove;
import static com.tornevo.cytevia.utils.SharedPreferencesHelper.Property.*;

public final class SessionManager implements Serializable {
    private static final long serialVersionUID = 8774;

    /**
     * Calls deleteRide first because it still needs the RIDE entry to cancel its notification and
     * stop OngoingService. Only then does it drop the session keys. Keys not listed here, such as
     * USER_NAME, ACTION, the message entries, TUTORIAL_VIEWED, NEW_FEATURE_VIEWED and
     * FCM_TOKEN_HAS_TO_UPDATE, are left as they are after logout.
     */
    public static void invalidateSession(@NonNull Context context) {
        deleteRide(context);
        remove(context, TOKEN_SESSION, REFRESH_TOKEN, CONFIG, USER_STATUS, REQUEST, VERSION_CHECKED, SETTINGS, USER_ID, AVAILABLE);
    }

    public static String getTokenSession(@NonNull Context context) {
        return get(context, TOKEN_SESSION, "");
    }

    public static void storeTokenSession(@NonNull Context context, @NonNull String token) {
        put(context, TOKEN_SESSION, token);
    }

    /**
     * Reads through the "" default, so an absent entry and an empty string both count as no token.
     */
    public static boolean hasTokenSession(@NonNull Context context) {
        return getTokenSession(context).length() > 0;
    }

    public static boolean hasRefreshTokenSession(@NonNull Context context) {
        return getRefreshToken(context).length() > 0;
    }

    public static void removeTokenSession(@NonNull Context context) {
        remove(context, TOKEN_SESSION);
    }

    public static String getRefreshToken(@NonNull Context context) {
        return get(context, REFRESH_TOKEN, "");
    }

    public static void storeRefreshToken(@NonNull Context context, String refreshToken) {
        put(context, REFRESH_TOKEN, refreshToken);
    }

    public static void removeRefreshToken(@NonNull Context context) {
        remove(context, REFRESH_TOKEN);
    }

    public static void setNeedToUpdateFcmToken(@NonNull Context context, boolean update) {
        put(context, FCM_TOKEN_HAS_TO_UPDATE, update);
    }

    /**
     * Defaults to true, so the FCM token counts as needing an update until something stores false.
     */
    public static boolean getNeedToUpdateFcmToken(@NonNull Context context) {
        return get(context, FCM_TOKEN_HAS_TO_UPDATE, true);
    }

    public static Config getConfig(@NonNull Context context) {
        return get(context, CONFIG, Config.class);
    }

    public static void storeConfig(@NonNull Context context, Config config) {
        put(context, CONFIG, config);
    }

    public static void removeConfig(@NonNull Context context) {
        remove(context, CONFIG);
    }

    public static String getLastUserName(@NonNull Context context) {
        return get(context, USER_NAME, "");
    }

    public static void storeCurrentUserName(@NonNull Context context, @NonNull String userName) {
        put(context, USER_NAME, userName);
    }

    public static String getAction(@NonNull Context context) {
        return get(context, ACTION, "");
    }

    public static void storeAction(@NonNull Context context, String action) {
        put(context, ACTION, action);
    }

    public static boolean hasAction(@NonNull Context context) {
        // Tests the raw string rather than calling getAction, with the same result: empty and
        // absent are treated alike.
        return get(context, ACTION, "").length() != 0;
    }

    public static void removeAction(@NonNull Context context) {
        remove(context, ACTION);
    }

    public static String getShowedAction(@NonNull Context context) {
        return get(context, SHOWED_ACTION, "");
    }

    public static void storeShowedAction(@NonNull Context context, String action) {
        put(context, SHOWED_ACTION, action);
    }

    public static String getTalkMessage(@NonNull Context context) {
        return get(context, TALK_MESSAGE, "");
    }

    public static void storeTalkMessage(@NonNull Context context, String talkMessage) {
        put(context, TALK_MESSAGE, talkMessage);
    }

    public static void removeTalkMessage(@NonNull Context context) {
        remove(context, TALK_MESSAGE);
    }

    public static String getMessage(@NonNull Context context) {
        return get(context, MESSAGE, "");
    }

    public static void storeMessage(@NonNull Context context, String message) {
        put(context, MESSAGE, message);
    }

    public static void removeMessage(@NonNull Context context) {
        remove(context, MESSAGE);
    }

    public static String getMessageType(@NonNull Context context) {
        return get(context, MESSAGE_TYPE, "");
    }

    public static void storeMessageType(@NonNull Context context, String type) {
        put(context, MESSAGE_TYPE, type);
    }

    public static void removeMessageType(@NonNull Context context) {
        remove(context, MESSAGE_TYPE);
    }

    public static void setTalkMessageShouldToShow(Context context, boolean value) {
        put(context, TALK_MESSAGE_IS_SHOWED, value);
    }

    public static boolean getTalkMessageShouldToShow(Context context){
        return get(context, TALK_MESSAGE_IS_SHOWED, false);
    }

    public static void setDriverArrivedShouldShow(Context context, boolean value) {
        put(context, DRIVER_ARRIVED, value);
    }

    public static boolean getDriverArrivedShouldShow(Context context){
        return get(context, DRIVER_ARRIVED, false);
    }

    /**
     * Status is stored as the enum constant's name and rebuilt with valueOf, falling back to
     * NONE's name when the key is absent. Enum.valueOf throws IllegalArgumentException for a
     * stored name that matches no constant.
     */
    public static UserStatus getStatus(@NonNull Context context) {
        return UserStatus.valueOf(get(context, USER_STATUS, UserStatus.NONE.name()));
    }

    public static void setStatus(@NonNull Context context, UserStatus status) {
        put(context, USER_STATUS, status.name());
    }

    /**
     * Reads with a "" default instead of NONE, so this tells an explicitly stored status, even
     * NONE, apart from a key that was never set.
     */
    public static boolean hasStatus(@NonNull Context context) {
        return get(context, USER_STATUS, "").length() != 0;
    }

    public static boolean isVersionChecked(@NonNull Context context) {
        return get(context, VERSION_CHECKED, false);
    }

    public static void versionChecked(@NonNull Context context) {
        put(context, VERSION_CHECKED, true);
    }

    public static void uncheckedVersion(@NonNull Context context) {
        remove(context, VERSION_CHECKED);
    }

    @NonNull
    public static String getUserId(@NonNull Context context) {
        return get(context, USER_ID, "");
    }

    public static void setUserId(@NonNull Context context, String userId) {
        put(context, USER_ID, userId);
    }

    public static boolean hasUserId(@NonNull Context context) {
        return get(context, USER_ID, "").length() > 0;
    }

    public static boolean isNewRide(@NonNull Context context) {
        return get(context, NEW_RIDE, false);
    }

    public static void newRide(@NonNull Context context) {
        put(context, NEW_RIDE, true);
    }

    public static void removeNewRide(@NonNull Context context) {
        remove(context, NEW_RIDE);
    }

    public static boolean isTutorialViewed(@NonNull Context context) {
        return get(context, TUTORIAL_VIEWED, false);
    }

    public static void setTutorialViewed(@NonNull Context context) {
        put(context, TUTORIAL_VIEWED, true);
    }

    public static boolean isNewFeatureViewed(@NonNull Context context) {
        return get(context, NEW_FEATURE_VIEWED, false);
    }

    public static void setNewFeatureViewed(@NonNull Context context, boolean viewed) {
        put(context, NEW_FEATURE_VIEWED, viewed);
    }

    /**
     * The caller picks the Property key, so one pair of methods serves any number of showcase
     * flags. An unset key reads as false.
     */
    public static boolean isShowcaseViewed(@NonNull Context context, Property key) {
        return get(context, key, false);
    }

    public static void setShowcaseViewed(@NonNull Context context, Property key, boolean viewed){
        put(context, key, viewed);
    }

    public static boolean isAvailable(@NonNull Context context) {
        return get(context, AVAILABLE, false);
    }

    public static void setAvailable(@NonNull Context context) {
        put(context, AVAILABLE, true);
    }

    /**
     * Removes the key rather than storing false; isAvailable's false default makes both read the
     * same.
     */
    public static void setUnAvailable(@NonNull Context context) {
        remove(context, AVAILABLE);
    }

    /**
     * Does nothing when no ride is stored, so repeated calls are harmless. The ride is read before
     * the key is removed because its id supplies the notification tag, and the id's hashCode
     * supplies the notification id.
     */
    public static void deleteRide(Context context) {
        if (has(context, RIDE)) {
            RideInfo ride = get(context, RIDE, RideInfo.class);
            NotificationManagerCompat.from(context).cancel(ride.getId(), ride.getId().hashCode());
            remove(context, RIDE);
            // Stops the ongoing service only when it reports itself started, so a stored ride
            // whose service already ended skips the stop.
            if (OngoingService.isStarted()) OngoingService.stopService(context);
        }
    }
}
