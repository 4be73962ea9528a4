package common

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

/** A dialog showing one layout (setLayout), whose views the caller finds in customView. */
class TipsDialog(context: Context) : Dialog(context) {
    var customView: View? = null

    fun setLayout(layoutId: Int) {
        customView = LayoutInflater.from(context).inflate(layoutId, null).also { setContentView(it) }
    }
}
