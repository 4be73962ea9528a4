/*
 * Fills ContractDetailActivity from three view-model streams and handles refusing the contract. On
 * a good contract answer it stores the detail on the activity and splits the contract targets by
 * role into signers (only the current account's), copies and fillers. It then picks the user's own
 * non-copy target as currentTarget, posts the detail as a sticky event, and binds the header,
 * lists and action buttons. Refusing asks for a reason and calls either the fill-refusal or the
 * contract-refusal endpoint. On success it posts two refresh events.
 */
package observers

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import api.ApiClient
import com.beldelia.R
import com.beldelia.android.ui.sign.ContractDetailActivity
import com.beldelia.android.ui.sign.ContractDetailActivity.Companion.openSignView
import com.beldelia.android.vo.Account
import com.beldelia.android.vo.ContractDetailRes
import com.beldelia.android.vo.ContractRejectReq
import com.beldelia.android.vo.DetailContractTargetsItem
import com.beldelia.android.vo.RejectFillReq
import com.beldelia.base.network.BaseResponse
import event.ContractRefreshEvent
import http.ApiCallback
import http.CallbackAdapter
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import event.SignReceiveRefreshEvent
import viewutil.ViewUtils

/** Fills the detail screen: 0 the contract (detailResult), 1 the user's accounts, 2 the signers. */
class ContractDetailObserver(val activity: ContractDetailActivity, val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val a = activity
        // The casts are unchecked, so each stream's value must match the class its type branch
        // expects.
        @Suppress("UNCHECKED_CAST")
        when (type) {
            0 -> showDetail(value as BaseResponse<ContractDetailRes>)
            1 -> {
                // The accounts are kept on the activity as well as handed to the adapter.
                a.accounts = value as List<Account>
                a.userAdapter.setData(a.accounts)
            }
            2 -> a.signerAdapter.setData(value as List<DetailContractTargetsItem>)
        }
    }

    private fun showDetail(res: BaseResponse<ContractDetailRes>) {
        val a = activity
        val detail = res.data
        // A failed answer or missing data shows the server message, or the network-error text when
        // that message is empty. All earlier state is left as it was.
        if (!res.success || detail == null) {
            return ViewUtils.showToast(a, res.message.ifEmpty { a.getString(R.string.network_error) })
        }
        val contract = detail.contract
        a.contractDetail = detail
        // A null contract gives an empty contractId.
        a.contractId = contract?.id ?: ""
        val targets = detail.contractTargets.orEmpty()
        val me = a.dataManager.userInfo.accountId
        // Role 1 targets are kept only when they belong to the current account, while roles 2 and
        // 3 keep every match. Each list is cleared first, so a reload does not append duplicates.
        a.signerTargets.clear(); a.signerTargets.addAll(targets.filter { it.role == 1 && it.accountId == me })
        a.ccTargets.clear(); a.ccTargets.addAll(targets.filter { it.role == 2 })
        a.fillerTargets.clear(); a.fillerTargets.addAll(targets.filter { it.role == 3 })
        // currentTarget is the first of the user's targets whose role is not 2, for example a role
        // 3 filler entry. If there is none, it is null and the actions below are hidden.
        a.currentTarget = targets.firstOrNull { it.accountId == me && it.role != 2 }
        // The detail is posted sticky, so a subscriber that registers later still receives the
        // latest one.
        EventBus.getDefault().postSticky(detail)
        val b = a.binding
        b.tvTopic.text = contract?.topic
        // A missing status is passed to contractStatus as -1.
        b.tvStatus.text = a.getString(R.string.contract_status, a.jobHelper.contractStatus(a, contract?.status ?: -1))
        // Only the times that are present are joined. With both it shows "create — end", with one
        // only that time, and with none an empty text.
        b.tvTime.text = listOfNotNull(contract?.createTime, contract?.signEndTime).joinToString(" — ")
        // The adapters are attached on the first successful load only; the files adapter stands in
        // as the check for all four.
        if (b.rvFiles.adapter == null) {
            b.rvFiles.adapter = a.fileAdapter
            b.rvSigners.adapter = a.signerAdapter
            b.rvAccounts.adapter = a.userAdapter
            b.rvContracts.adapter = a.contractAdapter
        }
        a.fileAdapter.setData(detail.contractFiles)
        a.contractAdapter.setData(detail.addSignContracts)
        // The actions show only when the user's target has signStatus 0 and the contract status is
        // 0 or 1. Status 2, or no contract (-1), hides them.
        val canAct = a.currentTarget?.signStatus == 0 && (contract?.status ?: -1) in 0..1
        b.llActions.visibility = if (canAct) View.VISIBLE else View.GONE
        // Both listeners are set again on every load, replacing the previous ones.
        b.btSign.setOnClickListener { a.openSignView(true) }
        b.btRefuse.setOnClickListener { refuse() }
        a.needsRefresh = false
    }

    /** Refusal (of the fill or of the signing): asks the reason and sends it; the contract then shows refused and the lists reload. */
    private fun refuse() {
        val a = activity
        val input = EditText(a).apply { setHint(R.string.refuse_reason_hint) }
        AlertDialog.Builder(a).setTitle(R.string.refuse_sign).setView(input).setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                val t = a.currentTarget
                // A contract still being filled (status 0) is refused as a fill (FilterStatus' REJECT_FILL).
                val fill = a.contractDetail?.contract?.status == 0
                // The reason is sent exactly as typed, even when it is empty.
                val remark = input.text.toString()
                // Both requests carry the current target's company id and name, which are null
                // when there is no current target.
                val call = if (fill) ApiClient.getService().refuseFill(RejectFillReq(t?.companyId, t?.companyName, remark, a.contractId))
                else ApiClient.getService().refuseContract(ContractRejectReq(t?.companyId, t?.companyName, remark, a.contractId))
                call.enqueue(CallbackAdapter(object : ApiCallback<BaseResponse<Any>>(a) {
                    override fun onSuccess(request: Request, response: BaseResponse<Any>) {
                        // A failed answer shows the server message and posts no refresh events.
                        if (!response.success) return ViewUtils.showToast(a, response.message)
                        ViewUtils.showMessage(a, a.getString(if (fill) R.string.refusal_fill_success else R.string.refusal_sign_success))
                        EventBus.getDefault().post(SignReceiveRefreshEvent()) // the detail reloads on it too
                        EventBus.getDefault().post(ContractRefreshEvent())
                    }

                    override fun onFailure(request: Request, throwable: Throwable) = ViewUtils.showToast(a, a.getString(R.string.network_error))
                }))
            }.show()
    }
}
