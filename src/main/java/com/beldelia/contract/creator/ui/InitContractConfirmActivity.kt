/*
 * Shows a summary of the draft held in the sticky ContractDraftEvent. Tapping the send text asks
 * the server to create the contract from that draft. The screen is built in code as a vertical
 * layout of two TextViews. On success it posts CreateSuccessEvent and SignReceiveRefreshEvent and
 * closes; any failure leaves the screen open with a toast.
 */
package com.beldelia.contract.creator.ui

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import api.ContractApiClient
import com.beldelia.R
import com.beldelia.base.BaseActivity
import com.beldelia.base.network.BaseResponse
import com.beldelia.contract.creator.vo.Actor
import com.beldelia.contract.creator.vo.ContractCreateReq
import com.beldelia.contract.creator.vo.ContractCreateRes
import event.ContractDraftEvent
import event.CreateSuccessEvent
import http.ApiCallback
import http.CallbackAdapter
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import event.SignReceiveRefreshEvent
import util.dp
import viewutil.ViewUtils

/** The new contract's summary (the sticky ContractDraftEvent) and the create step. */
class InitContractConfirmActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavTitle(getString(R.string.confirm_contract_create))
        // Without a draft there is nothing to show, so the activity closes at once.
        val event = EventBus.getDefault().getStickyEvent(ContractDraftEvent::class.java) ?: return finish()
        // Companies (sourceType 2) are named by companyName when it is set, and everyone else by
        // name. For example, [person "A", company "B Co"] gives "A、B Co".
        val names = { list: List<Actor>? -> list.orEmpty().joinToString("、") { it.companyName?.takeIf { _ -> it.sourceType == 2 } ?: it.name } }
        val summary = TextView(this).apply {
            text = getString(R.string.confirm_contract_summary, event.topic, event.deadline, names(event.signers), names(event.ccs))
            setPadding(dp(16), dp(16), dp(16), dp(16))
        }
        val create = TextView(this).apply {
            setText(R.string.confirm_contract_send)
            setPadding(dp(16), dp(12), dp(16), dp(12))
            setOnClickListener { create(event) }
        }
        setContentView(LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(summary); addView(create) })
    }

    private fun create(event: ContractDraftEvent) {
        // Only the draft id and the initiator's company id are sent; the company id is null when
        // there is no initiator.
        val call = ContractApiClient.service().createContract(ContractCreateReq(event.draftId, event.initiator?.companyId))
        call.enqueue(CallbackAdapter(object : ApiCallback<BaseResponse<ContractCreateRes>>(this) {
            override fun onSuccess(request: Request, response: BaseResponse<ContractCreateRes>) {
                dismissLoadingDialog()
                if (!response.success) return ViewUtils.showToast(this@InitContractConfirmActivity, response.message)
                ViewUtils.showToast(this@InitContractConfirmActivity, getString(R.string.contract_created))
                EventBus.getDefault().post(CreateSuccessEvent())
                EventBus.getDefault().post(SignReceiveRefreshEvent())
                finish()
            }

            override fun onFailure(request: Request, throwable: Throwable) {
                dismissLoadingDialog()
                ViewUtils.showToast(this@InitContractConfirmActivity, getString(R.string.network_error))
            }
        }))
        // The loading dialog opens after the call is queued, and every callback path closes it
        // first.
        showLoadingDialog()
    }
}
