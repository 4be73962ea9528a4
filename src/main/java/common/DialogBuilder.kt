/*
 * Builds, shows and returns an AlertDialog with up to two buttons. The buttons are added with null
 * listeners and rewired after show(), because getButton returns views only once the dialog is
 * showing. Replacing a button's own listener also stops the automatic dismiss, so each button runs
 * its action and then closes the dialog only when its dismiss flag is set.
 */
package common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

/** Shows a title/content dialog; a null or empty button text leaves that button out. */
object DialogBuilder {
    fun createDialog(
        context: Context, isCustomStyle: Boolean, title: CharSequence?, content: CharSequence?,
        negText: CharSequence?, negDismiss: Boolean, negAction: View.OnClickListener?,
        posText: CharSequence?, posDismiss: Boolean, posAction: View.OnClickListener?
    ): Dialog {
        val dialog = AlertDialog.Builder(context).setTitle(title).setMessage(content).apply {
            if (!negText.isNullOrEmpty()) setNegativeButton(negText, null)
            if (!posText.isNullOrEmpty()) setPositiveButton(posText, null)
        }.show()
        // A button the builder left out is null here, so the safe call skips it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener {
            negAction?.onClick(it)
            if (negDismiss) dialog.dismiss()
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            posAction?.onClick(it)
            if (posDismiss) dialog.dismiss()
        }
        return dialog
    }
}
