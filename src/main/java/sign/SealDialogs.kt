/*
 * Offers seals in a list dialog and turns a choice into a SealSelectedEvent posted on EventBus,
 * which carries actionInfo. actionInfo must be set before a choice, or the choice is dropped. The
 * person dialog adds a handwriting entry that selects an empty SealInfo. The company dialog either
 * lists the company's seals with a cancel entry or, when there are none, opens SealActivity for
 * result with code 113. For a seal with an id, the picture loads on the IO dispatcher in the
 * activity's scope before the event is posted.
 */
package sign

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.beldelia.R
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.ui.sign.SealActivity
import com.beldelia.android.vo.SealActionInfo
import com.beldelia.android.vo.SealInfo
import event.SealSelectedEvent
import extensions.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/** Lists seals; a choice loads its picture and posts SealSelectedEvent. */
abstract class SealDialog(protected val a: ContractSignViewPagerActivity) {
    var actionInfo: SealActionInfo? = null

    protected fun show(title: Int, seals: List<SealInfo>, extra: String, onExtra: () -> Unit) {
        // The extra entry is last, so its index equals seals.size, which the click handler tests.
        val names = seals.map { it.sealName } + extra
        AlertDialog.Builder(a).setTitle(title).setItems(names.toTypedArray()) { _, i ->
            if (i == seals.size) onExtra() else select(seals[i])
        }.show()
    }

    protected fun select(seal: SealInfo) {
        val info = actionInfo ?: return
        // An empty id, as from the handwriting entry, posts at once without a picture.
        if (seal.sealId.isEmpty()) return EventBus.getDefault().post(SealSelectedEvent(info, seal))
        a.scope.launch {
            info.drawable = withContext(Dispatchers.IO) { a.loadDrawable(ContractViewModel.sealPicUrl(seal)) }
            EventBus.getDefault().post(SealSelectedEvent(info, seal))
        }
    }
}

/** Person signatures; the last entry is handwriting (an empty seal id). */
class PersonSealDialog(a: ContractSignViewPagerActivity) : SealDialog(a) {
    fun show() = show(R.string.person_seal, a.contractViewModel.personSeals(), a.getString(R.string.hand_write_sign)) { select(SealInfo()) }
}

/** The company's seals; with none, the entry to create one, which hands the action back (request 113). */
class CompanySealDialog(a: ContractSignViewPagerActivity) : SealDialog(a) {
    fun show() {
        val seals = a.contractViewModel.companySeals(a.companyId)
        if (seals.isNotEmpty()) return show(R.string.company_seal, seals, a.getString(R.string.dialog_cancel)) {}
        a.showToast(a.getString(R.string.no_company_seal))
        a.startActivityForResult(Intent(a, SealActivity::class.java).putExtra("actionInfo", actionInfo), 113)
    }
}
