/*
 * Checks file names against a fixed set of extensions and shows the gap seal's two-item action
 * sheet.
 */
package util

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.beldelia.R

object FileHelper {
    private val supported = setOf("pdf", "doc", "docx", "xls", "xlsx", "jpg", "jpeg", "png", "txt")

    /**
     * Only the text after the last dot counts, case-insensitively, so "Report.PDF" passes; a name
     * without a dot gives an empty extension and fails.
     */
    fun isSupportedType(fileName: String) = fileName.substringAfterLast('.', "").lowercase() in supported

    /** Action sheet for a gap seal: change it, or remove it from this file. */
    fun showActions(activity: Activity, change: View.OnClickListener, cancel: View.OnClickListener) {
        // Item 0 runs change and item 1 runs cancel, each with a null view.
        AlertDialog.Builder(activity).setItems(
            arrayOf(activity.getString(R.string.change_signature), activity.getString(R.string.cancel_gap_sign))
        ) { _, which -> (if (which == 0) change else cancel).onClick(null) }.show()
    }
}
