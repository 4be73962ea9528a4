/*
 * Wraps a ProgressDialog whose show is posted on the main-thread handler after a delay, so an
 * operation that calls dismiss before then never shows it. Back-press cancel is on only when a
 * cancel action is given, and the cancel listener runs that action.
 */
package common

import android.app.Activity
import android.app.ProgressDialog
import executor.TaskExecutor

/** Loading spinner with a message; shown after `delay` ms, cancelled by back only when a cancel action is given. */
class LoadingDialog(activity: Activity) {
    private val dialog = ProgressDialog(activity)
    private var cancelAction: (() -> Unit)? = null
    private val showRunnable = Runnable { dialog.show() }
    val dismissRunnable = Runnable { dismiss() }

    init {
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener { cancelAction?.invoke() }
    }

    fun show(msg: String?, delay: Long, cancelAction: (() -> Unit)?) {
        dialog.setMessage(msg)
        this.cancelAction = cancelAction
        dialog.setCancelable(cancelAction != null)
        // Drops a show still pending from an earlier call, so two delayed shows don't stack.
        TaskExecutor.removeCallbacks(showRunnable)
        if (delay > 0) TaskExecutor.postDelayed(delay, showRunnable) else showRunnable.run()
    }

    fun dismiss() {
        TaskExecutor.removeCallbacks(showRunnable)
        if (dialog.isShowing) dialog.dismiss()
    }
}
