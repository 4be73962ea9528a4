/*
 * Dispatches the signing screen's popup choices to the activity. Long-press actions place the
 * preselected seal, signature or date at the pressed point. Element actions reopen the seal dialog
 * or remove the element, and a gap seal opens the company seal dialog.
 */
package handler

import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.SealActionInfo
import event.LongPressEvent
import popup.ActionPopupWindow
import popup.PopupAction
import sign.CompanySealDialog

/**
 * The page popups' actions. On a long press (source LongPressEvent): 1 company seal, 2 person
 * signature, 3 date, 6 gap seal, placed where pressed. On an element: 4 change, 5 delete.
 */
class PopupActionHandler(private val a: ContractSignViewPagerActivity, private val source: Any) : ActionPopupWindow.OnActionListener {
    override fun onAction(popup: ActionPopupWindow, action: PopupAction) {
        val press = source as? LongPressEvent
        val element = action.data as? ContractElement<*>
        when (action.id) {
            // With no seal chosen yet, the seal dialog opens instead of placing anything; press!!
            // requires that the popup came from a long press.
            1 -> a.sealSign?.let { a.addSign(61441, 1, 0, it, false, press!!.x, press.y) } ?: a.showSealDialog(61441, 1, 0, null)
            2 -> a.personSign?.let { a.addSign(61441, 0, 0, it, it.pictureBase64 != null, press!!.x, press.y) }
            3 -> a.dateSign?.let { a.addDateSign(it, press!!.x, press.y) }
            4 -> a.showSealDialog(61442, element!!.signStyle, element.signType, element)
            // Only the current file's page whose p matches the element's p is changed, and
            // refreshPages redraws after the removal.
            5 -> a.pages[a.sealViewModel.currentFileId]?.firstOrNull { it.p == element!!.p }?.let {
                it.removeElement(element!!)
                a.refreshPages()
            }
            6 -> CompanySealDialog(a).apply { actionInfo = SealActionInfo(61441, 6, 1, 0L); show() }
        }
    }
}
