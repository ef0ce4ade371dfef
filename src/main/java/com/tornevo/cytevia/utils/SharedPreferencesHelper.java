/*
 * Typed access to one private SharedPreferences file, keyed by the string values of the Property
 * enum. Strings, ints and booleans go to the matching preference calls. Other objects are stored
 * as JSON text through JSONParser, while lists take their own serialization path through a writer
 * and an adapter obtained from e. Every write goes through an editor committed with apply(). The
 * favorite rides and favorite locations readers decode a stored JSON array into a mutable
 * ArrayList and return null when the key is absent.
 */
package com.tornevo.cytevia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.a.b.j;
import com.google.a.c.a_2;
import com.google.a.d.c_2;
import com.google.a.e;
import com.google.a.k;
import com.google.a.r;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.models.FavoriteRide;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SharedPreferencesHelper implements ServiceLocator {

    private static final long serialVersionUID = 8774L;

    /**
     * value() is the string actually stored, so renaming a constant keeps saved data, but changing
     * its string strands data under the old key. The keys are not uniformly cased (DRIVER_ARRIVED,
     * userId), so copy them exactly.
     */
    public enum Property {
        APP_VERSION("app_version"),
        FCM_REGISTRATION_ID("gcm_registration_id"),
        TOKEN_SESSION("token_session"),
        REFRESH_TOKEN("refresh_token"),
        IS_FCM_TOKEN_UPDATED("is_fcm_token_updated"),
        FCM_TOKEN_HAS_TO_UPDATE("fcm_token_has_to_update"),
        USER_NAME("user_name"),
        CONFIG("config"),
        RIDE("ride"),
        ACTION("action"),
        SHOWED_ACTION("showed_action"),
        MESSAGE("message"),
        TALK_MESSAGE("talk_message"),
        TALK_MESSAGE_IS_SHOWED("talk_message_is_showed"),
        DRIVER_ARRIVED("DRIVER_ARRIVED"),
        MESSAGE_TYPE("message_type"),
        USER_STATUS("user_status"),
        REQUEST("request"),
        USER_ID("userId"),
        VERSION_CHECKED("version_checked"),
        NEW_RIDE("new_ride"),
        TUTORIAL_VIEWED("tutorial_viewed"),
        NEW_FEATURE_VIEWED("new_feature_viewed"),
        AVAILABLE("available"),
        CREDIT("credit"),
        CURRENT_COUPON("current_coupon"),
        FAVORITE_RIDS("favorite_rids"),
        FAVORITE_LOCATIONS("favorite_location"),
        PROFILE("profile"),
        SETTINGS("settings"),
        CREDIT_STATE("credit_state"),
        SHOWC_SIGNUP_VIEWED("signup_showcase_viewed"),
        SHOWC_MAIN_MAP_VIEWED("mainmap_showcase_viewed"),
        SHOWC_PREF_VIEWED("pref_showcase_viewed"),
        SHOWC_PAYMENT_VIEWED("payment_showcase_viewed"),
        IS_COME_BACK_FROM_BANK("is_come_back_from_bank"),
        LAST_LOCAL_DESTINATION("last_local_destination"),
        NUMBBER_OF_FAILED_OPENING_LAUNCHER("number_of_failed_opening_launcher");
        private String value;

        Property(String value) {
            this.value = value;
        }

        public final String value() {
            return this.value;
        }
    }

    /**
     * Every accessor uses this one file name with MODE_PRIVATE, so all properties share a
     * namespace; two constants given the same value string would overwrite each other.
     */
    private static SharedPreferences getPreferences(@NonNull Context context) {
        return context.getSharedPreferences("com.tornevo.cytevia.passenger", Context.MODE_PRIVATE);
    }

    public static String get(@NonNull Context context, @NonNull Property property,
                             String defaultValue) {
        return getPreferences(context).getString(property.value(), defaultValue);
    }

    public static void put(@NonNull Context context, @NonNull Property property,
                           String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(property.value(), value);
        // apply() updates the in-memory map at once and writes to disk asynchronously, so a
        // following get already sees the new value.
        editor.apply();
    }

    public static int get(@NonNull Context context, @NonNull Property property, int defaultValue) {
        // SharedPreferences throws ClassCastException when a key holds another type; for example,
        // after put(context, CREDIT, 5), the String getter for CREDIT fails.
        return getPreferences(context).getInt(property.value(), defaultValue);
    }

    public static void put(@NonNull Context context, @NonNull Property property,
                           int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(property.value(), value);
        editor.apply();
    }

    public static boolean get(@NonNull Context context, @NonNull Property property,
                              boolean defaultValue) {
        return getPreferences(context).getBoolean(property.value(), defaultValue);
    }

    public static void put(@NonNull Context context, @NonNull Property property,
                           boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(property.value(), value);
        editor.apply();
    }

    public static <T> T get(@NonNull Context context, @NonNull Property property,
                            Class<T> clazz) {
        // Parses whatever string is stored, with no presence check; use the overload that takes a
        // default when the key may be missing.
        return JSONParser.readValue(get(context, property, ""), clazz);
    }

    public static <T> T get(@NonNull Context context, @NonNull Property property,
                            Class<T> clazz, T defaultValue) {
        // has() counts a key as present only when its stored string is non-empty, so an empty
        // stored string also returns defaultValue.
        if (has(context, property)) {
            return get(context, property, clazz);
        }
        return defaultValue;
    }

    public static void put(@NonNull Context context, @NonNull Property property,
                           @NonNull Object object) {
        if (object != null) {
            // Written as the JSON text from JSONParser.writeValueAString, so it reads back through
            // get(context, property, clazz).
            put(context, property, JSONParser.writeValueAString(object));
        }
    }

    public static boolean has(@NonNull Context context, @NonNull Property property) {
        // Goes through the String getter, so calling it on a key saved as an int or a boolean
        // throws ClassCastException instead of returning true.
        return get(context, property, "").length() > 0;
    }

    public static void remove(Context context, Property... property) {
        // All the given keys are removed in one editor with a single apply(). Any exception is
        // swallowed, leaving the keys as they were.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        try {
            for (Property aProperty : property) {
                editor.remove(aProperty.value());
            }
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the JSON text here instead of through JSONParser. For the write, the writer's fields
     * e, f and g are saved, overwritten with fixed or mapper values, and restored in finally
     * whether or not the write throws.
     */
    public static <T> void put(@NonNull Context context, @NonNull Property property,
                               @NonNull List<T> list) {
        String primitive = "";
        e jsonMapper = new e();
        if (list == null) {
            k jsonNull = k.a;
            StringWriter stringWriter = new StringWriter();
            try {
                c_2 jsonWriter = jsonMapper.a((Writer) stringWriter);
                boolean oldLenient = jsonWriter.e;
                jsonWriter.e = true;
                boolean oldHtmlSafe = jsonWriter.f;
                jsonWriter.f = jsonMapper.b;
                boolean oldSerializeNulls = jsonWriter.g;
                jsonWriter.g = jsonMapper.a;
                try {
                    j.a(jsonNull, jsonWriter);
                } catch (IOException e) {
                    // An IOException from the write is rethrown wrapped in com.google.a.j, so
                    // callers see an unchecked exception.
                    throw new com.google.a.j(e);
                } finally {
                    jsonWriter.e = oldLenient;
                    jsonWriter.f = oldHtmlSafe;
                    jsonWriter.g = oldSerializeNulls;
                }
                primitive = stringWriter.toString();
            } catch (IOException e) {
                throw new com.google.a.j(e);
            }
        } else {
            // The adapter is chosen from the list's runtime class, such as ArrayList, because T is
            // erased at runtime.
            Class listClass = list.getClass();
            StringWriter stringWriter = new StringWriter();

            try {
                c_2 jsonWriter = jsonMapper.a((Writer) stringWriter);
                r typeAdapter = jsonMapper.a(a_2.a((Type) listClass));
                boolean oldLenient = jsonWriter.e;
                jsonWriter.e = true;
                boolean oldHtmlSafe = jsonWriter.f;
                jsonWriter.f = jsonMapper.b;
                boolean oldSerializeNulls = jsonWriter.g;
                jsonWriter.g = jsonMapper.a;

                try {
                    typeAdapter.a(jsonWriter, list);
                } catch (IOException e) {
                    throw new com.google.a.j(e);
                } finally {
                    jsonWriter.e = oldLenient;
                    jsonWriter.f = oldHtmlSafe;
                    jsonWriter.g = oldSerializeNulls;
                }

                primitive = stringWriter.toString();
            } catch (IOException e) {
                throw new com.google.a.j(e);
            }
        }

        // Whichever branch ran, the resulting text is stored as a plain string under the property,
        // where the favorites readers parse it as an array.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(property.value(), primitive);
        editor.apply();
    }

    public static ArrayList<FavoriteRide> getFavoriteRides(@NonNull Context context,
                                                           @NonNull Property property) {
        SharedPreferences preferences = getPreferences(context);
        // Returns null, not an empty list, when the key was never written, so callers must check
        // for null.
        if (preferences.contains(property.value())) {
            String mFirstName;
            mFirstName = preferences.getString(property.value(), null);
            e gson = new e();
            FavoriteRide[] items = gson.a(mFirstName, FavoriteRide[].class);
            // Arrays.asList is fixed-size, so it is copied into an ArrayList that callers can add
            // to or remove from.
            List<FavoriteRide> temp = Arrays.asList(items);
            ArrayList<FavoriteRide> favoriteRides = new ArrayList<>(temp);
            return favoriteRides;

        } else {
            return null;
        }
    }

    public static ArrayList<FavoriteLocation> getFavoriteLocations(@NonNull Context context,
                                                                   @NonNull Property property) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences.contains(property.value())) {
            String mFirstName;
            mFirstName = preferences.getString(property.value(), null);
            e gson = new e();
            // Same flow as getFavoriteRides, decoded as FavoriteLocation elements.
            FavoriteLocation[] items = gson.a(mFirstName, FavoriteLocation[].class);
            List<FavoriteLocation> temp = Arrays.asList(items);
            ArrayList<FavoriteLocation> favoriteRides = new ArrayList<>(temp);
            return favoriteRides;

        } else {
            return null;
        }
    }
}
