package sign

import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.widget.PopupWindow
import com.beldelia.R
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.ui.sign.SignVerifyActivity
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.ContractFillReq
import com.beldelia.android.vo.FillsItem
import com.beldelia.android.vo.RecPositionsItem
import com.beldelia.android.vo.SealActionInfo
import extensions.showToast

/** Page actions: 1 submit (fill or sign), 4 go to the first place still to sign. */
class SignDialogAction(private val a: ContractSignViewPagerActivity, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (which == 4) return a.scrollToSignStyle(-1)
        if (a.needInfo?.contractVo?.status == 0) {
            if (a.countRequiredUnfilled(null) > 0) {
                a.showToast(a.getString(R.string.widgets_not_filled))
                return a.scrollToRequired()
            }
            val fills = a.fileElements.orEmpty().map { (id, list) -> FillsItem(id, list.map { it.toJson() }) }
            a.showLoadingDialog()
            a.contractViewModel.fillRequest.value = ContractFillReq(a.companyId, a.id ?: "", fills)
            return
        }
        if (a.isStablePosition && a.countPlaceHolders() > 0) return a.showStablePositionDialog()
        val placed = a.pages.values.any { pages -> pages.any { p -> p.elements?.any { it.data is RecPositionsItem } == true } } ||
            !a.sealViewModel.stableElements.isNullOrEmpty()
        if (!placed) return a.showToast(a.getString(R.string.no_signature_placed))
        a.startActivityForResult(Intent(a, SignVerifyActivity::class.java).putExtra("contractId", a.contractId), 1)
    }
}

/** Gap seal sheet: change the seal. */
class GapSignAction(private val a: ContractSignViewPagerActivity, private val element: ContractElement<*>) : View.OnClickListener {
    override fun onClick(v: View?) {
        CompanySealDialog(a).apply { actionInfo = SealActionInfo(61442, 6, 1, element.objId); show() }
    }
}

/** Gap seal sheet: take the gap seal off the current file. */
class GapSignCancelAction(private val a: ContractSignViewPagerActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        a.sealViewModel.stableElements?.remove(a.sealViewModel.currentFileId)
        a.sealViewModel.stableHeightRatios.value = a.sealViewModel.stableHeightRatios.value
        a.refreshPages()
    }
}

/** Runs after the pages of a file are laid out: 2 selects the first widget still to fill. */
class SignPageRunnable(private val a: ContractSignViewPagerActivity, private val which: Int) : Runnable {
    override fun run() {
        if (which == 2) a.scrollToRequired()
    }
}

/** Hides the file list when its fade-out ends. */
class TitleHideListener(private val a: ContractSignViewPagerActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) {
        a.titleBinding?.container?.visibility = View.GONE
    }
}

/** Forgets the popup once dismissed (0 element menu, 1 long-press menu). */
class PopupDismissListener(private val a: ContractSignViewPagerActivity, private val which: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        a.popupWindow = null
    }
}

/** Field type only. */
class FileData

/** Field type only. */
class SignOptionDialog
