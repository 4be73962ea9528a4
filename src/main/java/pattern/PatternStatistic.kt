package pattern

import android.content.SharedPreferences
import androidx.core.content.edit

/** Counts wrong gesture tries of one account in the preferences; after MAX_TRIES the gesture is spent. */
class PatternStatistic(private val prefs: SharedPreferences, account: String) {
    private val key = "patternErrors$account"

    val remaining: Int get() = MAX_TRIES - prefs.getInt(key, 0)

    fun addFailure() = prefs.edit { putInt(key, prefs.getInt(key, 0) + 1) }

    fun reset() = prefs.edit { remove(key) }

    companion object {
        const val MAX_TRIES = 5
    }
}
