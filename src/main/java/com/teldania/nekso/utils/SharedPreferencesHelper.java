/*
 * Reads and writes typed values in one private SharedPreferences file, keyed by the Property
 * enum's strings. Strings, ints and booleans use the native getters, other objects are stored as
 * JSON strings through JSONParser, and favourite lists go through Gson as JSON arrays. Each write
 * opens its own editor and finishes with apply(), so the in-memory value changes at once while the
 * disk write happens in the background.
 */
package com.teldania.nekso.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.teldania.nekso.Constants;
import com.teldania.nekso.models.FavoriteLocation;
import com.teldania.nekso.models.FavoriteRide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class to manage our shared preferences in preference file.
 */
final public class SharedPreferencesHelper implements Constants {

	private static final long serialVersionUID = 8774L;

	/**
	 * Every accessor goes through here, so all keys share one file; changing the file name would
	 * hide every previously saved value.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("com.tornevo.cytevia.passenger", Context.MODE_PRIVATE);
	}

	/**
	 * A key must be read with the type it was written with; SharedPreferences throws
	 * ClassCastException if, for example, an int is read as a String.
	 */
	public static String get(@NonNull Context context, @NonNull Property key, @NonNull String def) {
		SharedPreferences prefs = getPreferences(context);
		return prefs.getString(key.value(), def);
	}

	public static void put(@NonNull Context context, @NonNull Property key, @NonNull String value) {
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key.value(), value);
		editor.apply();
	}

	public static int get(@NonNull Context context, @NonNull Property key, int def) {
		SharedPreferences prefs = getPreferences(context);
		return prefs.getInt(key.value(), def);
	}

	public static void put(@NonNull Context context, @NonNull Property key, int value) {
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key.value(), value);
		editor.apply();
	}

	public static boolean get(@NonNull Context context, @NonNull Property key, boolean def) {
		SharedPreferences prefs = getPreferences(context);
		return prefs.getBoolean(key.value(), def);
	}

	public static void put(@NonNull Context context, @NonNull Property key, boolean value) {
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key.value(), value);
		editor.apply();
	}

	public static <T> T get(@NonNull Context context, @NonNull Property key, @NonNull Class<T> valueType) {
		// A missing key hands an empty string to JSONParser; the four-argument form checks has
		// first and is the one to use when absence is expected.
		return JSONParser.readValue(get(context, key, ""), valueType);
	}

	public static <T> T get(@NonNull Context context, Property key, Class<T> valueType, T defaultValue) {
		return has(context, key) ? get(context, key, valueType) : defaultValue;
	}

	public static void put(@NonNull Context context, @NonNull Property key, Object value) {
		// A null value is ignored rather than removing the key, so any previously stored value
		// stays.
		if (value == null)
			return;

		put(context, key, JSONParser.writeValueAString(value));
	}

	public static boolean has(@NonNull Context context, @NonNull Property key) {
		// Presence means a non-empty stored string, so a key written as an empty string counts as
		// absent.
		return get(context, key, "").length() > 0;
	}

	public static void remove(@NonNull Context context, @NonNull Property... key) {
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		// All keys are removed in one editor and applied together; any error is swallowed before
		// apply runs, leaving the file unchanged.
		try {
			for (Property property : key) {
				edit.remove(property.value());
			}
			edit.apply();
		} catch (Exception ignore) {
		}
	}


	/**
	 * Java picks this overload over put(Object) whenever the argument's static type is a List, so
	 * lists are stored as Gson JSON arrays that getFavoriteRides and getFavoriteLocations read
	 * back.
	 */
	public static <T> void put(@NonNull Context context, @NonNull Property property, List<T> list) {
		Gson gson = new Gson();
		String jsonFavorites = gson.toJson(list);
		SharedPreferences settings = getPreferences(context);
		SharedPreferences.Editor editor;
		editor = settings.edit();
		editor.putString(property.value(), jsonFavorites);
		editor.apply();
	}

	public static ArrayList<FavoriteRide> getFavoriteRides(Context context, Property property) {
		List<FavoriteRide> favorites = null;
		SharedPreferences settings = getPreferences(context);
		// Returns null when the key was never written; otherwise the fixed-size Arrays.asList view
		// is copied into an ArrayList so callers can add or remove favourites.
		if (settings.contains(property.value())) {
			String jsonFavorites = settings.getString(property.value(), null);
			Gson gson = new Gson();
			FavoriteRide[] favoriteItems = gson.fromJson(jsonFavorites, FavoriteRide[].class);
			favorites = Arrays.asList(favoriteItems);
			favorites = new ArrayList<FavoriteRide>(favorites);
		}
		return (ArrayList<FavoriteRide>) favorites;
	}

	public static ArrayList<FavoriteLocation> getFavoriteLocations(Context context, Property property) {
		List<FavoriteLocation> favorites = null;
		SharedPreferences settings = getPreferences(context);
		// Same rules as getFavoriteRides: null when the key is absent, a growable copy otherwise.
		if (settings.contains(property.value())) {
			String jsonFavorites = settings.getString(property.value(), null);
			Gson gson = new Gson();
			FavoriteLocation[] favoriteItems = gson.fromJson(jsonFavorites, FavoriteLocation[].class);
			favorites = Arrays.asList(favoriteItems);
			favorites = new ArrayList<FavoriteLocation>(favorites);
		}
		return (ArrayList<FavoriteLocation>) favorites;
	}


	/**
	 * Each constant's string is the stored key, so changing a string orphans data already saved
	 * under it, while renaming the constant does not.
	 */
	public enum Property {

		APP_VERSION("app_version"),

		GCM_REGISTRATION_ID("gcm_registration_id"),

		TOKEN_SESSION("token_session"),
		REFRESH_TOKEN("refresh_token"),

		USER_NAME("user_name"),

		CONFIG("config"),

		RIDE("ride"),
		ACTION("action"),
		MESSAGE("message"),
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
		SETTINGS("settings");

		private String value;

		Property(String value) {
			this.value = value;
		}

		public String value() {
			return this.value;
		}

	}

}
