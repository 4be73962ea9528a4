package picker

import android.widget.TextView
import com.beldelia.contract.creator.ui.ContactsEditActivity
import model.IdentTypeItem

/** A card type chosen: shown in the anchor and set on the contact being edited. */
class IdentTypeSelectListener(private val anchor: TextView, private val act: ContactsEditActivity) {
    fun onSelect(item: IdentTypeItem) {
        anchor.text = item.label
        act.recContact.identType = item.code
    }
}
