/*
 * View and toast helpers: a throttled click listener, click shorthands, and two toast helpers that
 * show nothing for null or empty text.
 */
package extensions

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.Toast

/** A click listener that ignores a click coming within 800 ms of the previous one. */
fun View.onThrottleClick(listener: View.OnClickListener) {
    // last is captured once per onThrottleClick call, so each listener keeps its own window; 0
    // means no click has been handled yet.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= 800) {
            last = now
            listener.onClick(it)
        }
    }
}

fun View.setOnClick(action: (View) -> Unit) = setOnClickListener { action(it) }

fun Activity.showToast(msg: String?) {
    if (!msg.isNullOrEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun View.onClick(listener: View.OnClickListener) = setOnClickListener(listener)

fun showToast(context: Context, msg: String?) {
    if (!msg.isNullOrEmpty()) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
