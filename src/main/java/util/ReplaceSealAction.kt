package util

import android.view.View
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.vo.SealActionInfo
import signature.SignatureData

/** Confirmed: add the chosen seal and let it replace every seal of its style. */
class ReplaceSealAction(private val a: ContractSignViewPagerActivity, private val info: SealActionInfo, private val data: SignatureData) :
    View.OnClickListener {
    override fun onClick(v: View?) = a.addSign(info.actionType, info.signStyle, info.signType, data, false)
}
