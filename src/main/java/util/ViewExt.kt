/*
 * Converts dp to pixels with the system display density, and wraps click listeners so that a quick
 * repeat click is dropped.
 */
package util

import android.content.res.Resources
import android.os.SystemClock
import android.view.View

/**
 * Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5
 * = 28.
 */
fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

val Int.dp: Int get() = dp(this)

val Float.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** Ignores a click that follows the previous one within 500 ms. */
fun View.setDebounceClickListener(listener: View.OnClickListener?) {
    if (listener == null) return setOnClickListener(null)
    // Each wrapped listener keeps its own last time, and starting at 0 lets the first click
    // through.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            listener.onClick(it)
        }
    }
}
