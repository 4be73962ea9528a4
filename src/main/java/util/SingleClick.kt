package util

import android.os.SystemClock
import android.view.View

/** A click listener that ignores clicks within delay ms of the last one handled. */
fun View.onSingleClick(delay: Long = 500, action: () -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= delay) {
            last = now
            action()
        }
    }
}
