/*
 * Carries the agreement screen's arguments and the move to the seal preview as hand-written
 * navigation classes, and handles the company list's data and detail replies. CompanyLoadedHandler
 * sends a company with status 4 on to the agreement, with the activity's actionInfo extra. Any
 * other company gets a dialog with its status text and the server's remark or a default message.
 * The preview step reuses SealPreviewArgs for the id and name and adds sealActionInfo to the same
 * bundle.
 */
package signing

import adapter.UserCompanyAdapter
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.beldelia.R
import com.beldelia.android.ui.sign.CompaniesFragment
import com.beldelia.android.vo.Account
import com.beldelia.android.vo.SealActionInfo
import com.beldelia.contract.creator.vo.CompanyDetailData
import extensions.showToast
import seal.SealPreviewArgs

/** Arguments of AgreementFragment (hand-written Safe-Args class). */
data class AgreementFragmentArgs(val companyId: String, val companyName: String, val sealActionInfo: SealActionInfo?) : NavArgs {
    fun toBundle() = bundleOf("companyId" to companyId, "companyName" to companyName, "sealActionInfo" to sealActionInfo)

    companion object {
        @JvmStatic
        fun fromBundle(b: Bundle) = AgreementFragmentArgs(b.getString("companyId", ""), b.getString("companyName", ""), b.getParcelable("sealActionInfo"))
    }
}

/** Agreement → seal preview of the company (hand-written Safe-Args action). */
class AgreementNextDirections(val companyId: String, val companyName: String, val sealActionInfo: SealActionInfo?) : NavDirections {
    override fun getActionId() = R.id.sealPreviewFragment
    /**
     * The company id fills the preview's id key and the company name its sealName key.
     */
    override fun getArguments() = SealPreviewArgs(companyId, companyName).toBundle().apply { putParcelable("sealActionInfo", sealActionInfo) }
}

class CompanyListObserver(private val adapter: UserCompanyAdapter, @Suppress("UNUSED_PARAMETER") f: CompaniesFragment) : Observer<List<Account>> {
    override fun onChanged(value: List<Account>) = adapter.setData(value)
}

/** A certified company goes on to the agreement; any other shows why it cannot have a seal yet. */
class CompanyLoadedHandler(private val f: CompaniesFragment, private val account: Account) : (CompanyDetailData) -> Unit {
    override fun invoke(d: CompanyDetailData) {
        // The detail's status wins; the list entry's status is used only when it is null.
        val status = d.authenticateStatus ?: account.authenticateStatus
        if (status == 4) return f.findNavController().navigate(R.id.agreementFragment,
            AgreementFragmentArgs(account.companyId, account.companyName, f.requireActivity().intent.getParcelableExtra("actionInfo")).toBundle())
        // A null or empty remark falls back to the default message.
        f.showCompanyDialog(f.getString(UserCompanyAdapter.authStateText(status)), d.remark?.takeIf { it.isNotEmpty() } ?: f.getString(R.string.company_cannot_add_seal))
    }
}

class CompanyLoadFailedHandler(private val f: CompaniesFragment) : (String) -> Unit {
    override fun invoke(message: String) = f.requireActivity().showToast(message)
}
