package util

import android.content.Context
import common.DialogBuilder

/** A plain title/message dialog; an empty button text leaves that button out. */
object CommonDialog {
    fun show(context: Context, title: String, message: String, cancelTitle: String, confirmTitle: String) =
        DialogBuilder.createDialog(context, false, title, message, cancelTitle, true, null, confirmTitle, true, null)
}
