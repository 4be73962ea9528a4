/*
 * Builds a vertical list with one text row per item. Tapping a row reports that item to the
 * listener and dismisses the dialog.
 */
package widget

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import model.IdentTypeItem
import picker.IdentTypeSelectListener
import util.dp

/** The card types, one row each; a tap selects and closes. */
class IdentTypePickerDialog(context: Context) : Dialog(context) {
    fun setData(items: List<IdentTypeItem>, listener: IdentTypeSelectListener) {
        // setContentView replaces the earlier content, so calling setData again shows only the new
        // items.
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            items.forEach { item ->
                addView(TextView(context).apply {
                    text = item.label
                    // The padding is 24 dp on the sides and 14 dp above and below each row.
                    setPadding(dp(24), dp(14), dp(24), dp(14))
                    setOnClickListener { listener.onSelect(item); dismiss() }
                })
            }
        })
    }
}
