package helper

import android.os.Build

/** Uptime (SystemClock.uptimeMillis) of the last version check from the home screen. */
object VersionStore {
    var lastCheck = -300000L
}

/** The client UA sent when the user confirms agreements. */
object JAgreementStore {
    val value: String get() = "Android ${Build.VERSION.RELEASE}; ${Build.MODEL}"
}
