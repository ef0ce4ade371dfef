/*
 * Reads and saves the single stored user profile through the UserProfileSQL operator from NeksoDB,
 * returning RxJava Observables. Reads drop null emissions. Saving first mirrors the profile's
 * status and settings into preferences, then creates or updates the database row depending on
 * whether a profile was already stored. The DefaultActivity overloads repeat those preference
 * writes and delegate to the Context version.
 */
package com.tornevo.cytevia.managers;

import android.content.Context;

import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.models.PassengerInfo;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.sql.UserProfileSQL;

import rx.Observable;
import rx.functions.Func1;

import static com.tornevo.cytevia.managers.SessionManager.setStatus;
import static com.tornevo.cytevia.sql.NeksoDB.getSQLOperator;
import static com.tornevo.cytevia.utils.SharedPreferencesHelper.put;
import static com.tornevo.cytevia.utils.SharedPreferencesHelper.Property.SETTINGS;

public final class UserProfileManager {
    
    public static Observable<UserProfile> getUserProfile(Context context) {
        return getSQLOperator(context, UserProfileSQL.class).read()
                .filter(filter());
    }

    public static Observable<Boolean> setUserProfile(Context context, UserProfile userProfile) {
        // These preference writes run when the method is called, before anything subscribes to the
        // returned Observable.
        setStatus(context, userProfile.getStatus());
        put(context, SETTINGS, userProfile.getSettings());
        UserProfileSQL userProfileSQL = getSQLOperator(context, UserProfileSQL.class);
        // A null from read means no row is stored yet, so create is used; otherwise the existing
        // row is updated.
        return userProfileSQL.read()
                .map(storedProfile -> storedProfile == null)
                .flatMap(aBoolean ->
                        aBoolean ? userProfileSQL.create(userProfile) : userProfileSQL.update(userProfile));
    }

    public static Observable<PassengerInfo> getPassengerInfo(Context context) {
        return getSQLOperator(context, UserProfileSQL.class).read()
                    .filter(filter())
                    .map(userProfile -> new PassengerInfo.Builder(userProfile).build());
    }

    private static Func1<UserProfile, Boolean> filter() {
        return userProfile -> userProfile != null;
    }

    /**
     * Returns a function for chaining in flatMap. Status and settings are written here and again
     * in the delegated call, storing the same values twice.
     */
    public static Func1<UserProfile, Observable<Boolean>> setUserProfile(final DefaultActivity activity) {
        return userProfile -> {
            setStatus(activity, userProfile.getStatus());
            put(activity, SETTINGS, userProfile.getSettings());
            return setUserProfile(activity, userProfile);
        };
    }

    public static Observable<Boolean> setPassengerUserProfile(final DefaultActivity activity, UserProfile userProfile){
        setStatus(activity, userProfile.getStatus());
        put(activity, SETTINGS, userProfile.getSettings());
        return setUserProfile(activity, userProfile);
    }
}
