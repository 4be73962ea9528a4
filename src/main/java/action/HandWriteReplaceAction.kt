/*
 * On click, opens HandWritingActivity for a result under request code 117, flagged fromSignPage
 * and given a new SealActionInfo that copies signStyle, signType and contractElementId from this
 * action's info.
 */
package action

import android.content.Intent
import android.view.View
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.ui.sign.HandWritingActivity
import com.beldelia.android.vo.SealActionInfo

/** Confirmed: draw a new handwritten signature that replaces all person signatures. */
class HandWriteReplaceAction(private val a: ContractSignViewPagerActivity, private val info: SealActionInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        a.startActivityForResult(Intent(a, HandWritingActivity::class.java).putExtra("fromSignPage", true)
            .putExtra("actionInfo", SealActionInfo(61443, info.signStyle, info.signType, info.contractElementId)), 117)
    }
}
