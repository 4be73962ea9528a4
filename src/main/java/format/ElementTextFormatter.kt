package format

import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.Widgets

/**
 * Picks a widget element's caption: label, else name, else widgetName; non-widget data gives empty
 * text.
 */
object ElementTextFormatter {
    fun formatName(element: ContractElement<*>): CharSequence {
        val w = element.data as? Widgets ?: return ""
        return w.label ?: w.name ?: w.widgetName
    }
}
