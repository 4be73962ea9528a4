/*
 * Thin wrappers that forward dp conversion, toasts and click listeners to the util and extensions
 * helpers.
 */
package viewutil

import android.content.Context
import android.view.View
import android.widget.Toast
import extensions.onThrottleClick

object ViewUtils {
    fun dp(value: Int): Int = util.dp(value)

    fun showToast(context: Context, message: String?) {
        // A null or empty message shows no toast at all.
        if (!message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** A click listener that drops a click following the last one too closely. */
    fun setOnSafeClickListener(view: View, listener: View.OnClickListener, type: Int, count: Int) = view.onThrottleClick(listener)
    /**
     * Same short toast as showToast.
     */
    fun showMessage(context: Context, message: String?) = showToast(context, message)

    fun setOnClick(view: View, onClick: View.OnClickListener) = view.setOnClickListener(onClick)
}
