package viewutil

import android.content.Context
import android.view.View
import android.widget.Toast

/** Also imported as util.ViewUtils, uikit.ViewUtils and b0.ViewUtils. */
object ViewUtils {
    fun dp(value: Int): Int = util.dp(value)

    fun showToast(context: Context, message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(context: Context, message: String?) = showToast(context, message)

    fun setOnClick(view: View, onClick: View.OnClickListener) = view.setOnClickListener(onClick)
}
