/*
 * Wraps SharedPreferences with absent-key defaults of null for strings and false for booleans;
 * every write goes through apply(), which updates memory at once and persists in the background.
 */
package app.data.local

import android.content.SharedPreferences

/**
 * The app's key-value store over one SharedPreferences file.
 */
class PrefsStore(val prefs: SharedPreferences) {

    fun getString(key: String): String? = prefs.getString(key, null)

    fun get(key: String): Boolean = prefs.getBoolean(key, false)

    fun saveString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun saveBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()
}
