package com.beldelia.android.ui.sign

import com.beldelia.android.ui.sign.ContractDetailActivity.Companion.openSignView
import com.beldelia.android.vo.DetailContract
import com.beldelia.android.vo.DetailContractFilesItem
import com.beldelia.android.vo.DetailContractTargetsItem
import viewutil.ViewUtils

/** A file opens read-only in the signing page, at that file. */
class FileItemClickListener(val activity: ContractDetailActivity) : (DetailContractFilesItem) -> Unit {
    override fun invoke(file: DetailContractFilesItem) = activity.openSignView(false, justRead = true, contractFileId = file.id)
}

/** A related contract opens its own detail. */
class ContractItemClickListener(val activity: ContractDetailActivity) : (DetailContract) -> Unit {
    override fun invoke(contract: DetailContract) = ContractDetailActivity.start(activity, contract.id ?: "")
}

/** A signer shows who it is and how far it has got. */
class SignerItemClickListener(val activity: ContractDetailActivity) : (DetailContractTargetsItem) -> Unit {
    override fun invoke(t: DetailContractTargetsItem) =
        ViewUtils.showToast(activity, listOf(t.name.orEmpty(), t.companyName, activity.jobHelper.signStatus(activity, t.signStatus)).filter { it.isNotEmpty() }.joinToString(" "))
}
