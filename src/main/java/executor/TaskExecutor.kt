/*
 * Sends work to a single main-looper Handler; execute runs the task inline when already on the
 * main thread and posts it otherwise.
 */
package executor

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/** Runs work on the main thread, now or after a delay. */
object TaskExecutor {
    private val handler = Handler(Looper.getMainLooper())

    fun execute(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else handler.post(task)
    }

    fun postDelayed(delay: Long, action: Runnable) {
        handler.postDelayed(action, delay)
    }

    fun runDelayed(delay: Long, action: Runnable) = postDelayed(delay, action)

    /**
     * Tags the action with the token at uptime plus delay, so the delay doesn't count time spent
     * in deep sleep.
     */
    fun post(delay: Long, token: Any?, action: () -> Unit) {
        handler.postAtTime(action, token, SystemClock.uptimeMillis() + delay)
    }

    fun removeCallbacks(task: Runnable) {
        handler.removeCallbacks(task)
    }
}
