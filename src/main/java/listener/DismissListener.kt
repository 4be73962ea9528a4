package listener

import android.content.DialogInterface
import com.beldelia.contract.creator.ui.ContactsEditActivity

/** The card-type picker closed: a later tap may open a new one. */
class DismissListener(private val act: ContactsEditActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        act.identTypeDialog = null
    }
}
