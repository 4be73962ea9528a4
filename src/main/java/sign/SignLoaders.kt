package sign

import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.vo.SealInfo
import signature.SignatureData

/** The account's default person signature, off the main thread. */
class PersonSignLoader(private val a: ContractSignViewPagerActivity) {
    fun load() = a.contractViewModel.personSeals().firstOrNull()?.let { seal(a, it) }
}

/** The company's seal for this contract, off the main thread. */
class SealSignLoader(private val a: ContractSignViewPagerActivity) {
    fun load() = a.contractViewModel.companySeals(a.companyId).firstOrNull()?.let { seal(a, it) }
}

/** The date seal the server drew for this contract, off the main thread. */
class DateSignLoader(private val a: ContractSignViewPagerActivity) {
    fun load(): SignatureData? {
        val date = a.needInfo?.dateSealVo?.takeIf { it.base64.isNotEmpty() } ?: return null
        val d = a.loadDrawable("data:image/png;base64," + date.base64) ?: return null
        return SignatureData(d, date.picWidth, date.picHeight, date.base64, null)
    }
}

fun seal(a: ContractSignViewPagerActivity, s: SealInfo) =
    a.loadDrawable(ContractViewModel.sealPicUrl(s))?.let { SignatureData(it, s.picWidth, s.picHeight, null, s.sealId) }
