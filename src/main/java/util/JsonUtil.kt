/*
 * Wraps one shared Gson so that null input gives null, and unparsable JSON gives null instead of
 * throwing.
 */
package util

import com.google.gson.Gson

object JsonUtil {
    private val gson = Gson()

    fun toJson(value: Any?): String? = value?.let { gson.toJson(it) }

    fun <T> fromJson(json: String?, type: Class<T>): T? =
        if (json.isNullOrEmpty()) null else try { gson.fromJson(json, type) } catch (e: Exception) { null }
}
