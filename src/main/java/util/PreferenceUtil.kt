/*
 * Both getters return the same private preferences file from the application context.
 */
package util

import android.content.Context
import android.content.SharedPreferences
import app.AppContext

/** The app's one preferences file. */
object PreferenceUtil {
    fun get(): SharedPreferences = getPrefs()

    fun getPrefs(): SharedPreferences = AppContext.get().getSharedPreferences("beldelia", Context.MODE_PRIVATE)
}
