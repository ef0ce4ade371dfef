/*
 * Parses JSON into the given class with a new Gson per call.
 */
package app.util

import com.google.gson.Gson

/**
 * JSON text to a model object; null text gives null.
 */
class JsonConverter {
    fun <T> fromJson(json: String?, type: Class<T>): T? = Gson().fromJson(json, type)
}
