/*
 * Drives the new-contract form of InitContractActivity. DialogClickAction maps its code, or for
 * code 1 the clicked view's id, to a date picker, a choice dialog, a file or contact picker
 * started for a result, or a server call. Server calls go through the private send helper, which
 * shows the loading dialog, enqueues the call, and on the reply hides the dialog and either passes
 * on the data or toasts. The last step posts the form as an AddActorReq and opens the confirm
 * screen with the answer.
 */
package initcontract

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ContractApiClient
import com.beldelia.R
import com.beldelia.android.ui.sign.FileExplorerActivity
import com.beldelia.base.network.BaseResponse
import com.beldelia.contract.creator.ui.ContactsEditActivity
import com.beldelia.contract.creator.ui.InitContractActivity
import com.beldelia.contract.creator.vo.AddActorReq
import com.beldelia.contract.creator.vo.CompanyInfo
import com.beldelia.contract.creator.vo.ContractApproveRes
import com.beldelia.contract.creator.vo.TemplateInfo
import com.beldelia.contract.creator.vo.TemplateListReq
import fileutil.FileTypes
import helper.AppExecutors
import http.ApiCallback
import http.CallbackAdapter
import okhttp3.Request
import retrofit2.Call
import util.dp
import viewutil.ViewUtils
import java.util.Calendar

/** Sends a call with the form's usual start hook; success with data reaches onData, else the message is told. */
private fun <T> InitContractActivity.send(call: Call<BaseResponse<T>>, onData: (T) -> Unit) {
    // Passing this activity lets CallbackAdapter skip both callbacks once the screen is finishing
    // or destroyed.
    val callback = object : ApiCallback<BaseResponse<T>>(this) {
        override fun onStart(request: Request) = showLoadingDialog()
        override fun onSuccess(request: Request, response: BaseResponse<T>) {
            dismissLoadingDialog()
            val data = response.data
            // A successful reply without data counts as a failure and toasts the server message.
            if (response.success && data != null) onData(data) else ViewUtils.showToast(this@send, response.message)
        }
        override fun onFailure(request: Request, throwable: Throwable) {
            dismissLoadingDialog()
            // Transport errors, non-2xx replies and empty bodies all arrive here, so the user sees
            // the generic network error rather than the server's text.
            ViewUtils.showToast(this@send, getString(R.string.network_error))
        }
    }
    // CallbackAdapter never calls onStart, so it runs here before enqueue, and runOnMain keeps the
    // loading dialog on the main thread.
    AppExecutors.runOnMain { callback.onStart(call.request()) }
    call.enqueue(CallbackAdapter(callback))
}

/** Personal (4 details, 5 certification): the real-name screens. */
fun startRealName(act: Activity) =
    act.startActivity(Intent().setClassName(act, "com.beldelia.manage.activity.RealNameAuthenticationActivity"))

/**
 * The form's clicks. Codes: 0 clear the template (resetForm), 1 the form's buttons by view id, 2 reload the
 * initiators, 3 leave, 4/5 personal certification, 6 leave after a draft that could not be reloaded.
 */
class DialogClickAction(private val act: InitContractActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> act.resetForm()
            // Code 1 needs the clicked view to read its id, so a null view is ignored.
            1 -> onForm(v ?: return)
            2 -> act.loadCompanyList()
            3, 6 -> act.finish()
            4, 5 -> startRealName(act)
        }
    }

    private fun onForm(v: View) {
        val b = act.binding
        when (v.id) {
            R.id.tvDeadline -> {
                val c = Calendar.getInstance()
                // DatePicker months are 0-based, hence m + 1: m = 2 and d = 5 are written as 03-05
                // after the zero-padded year.
                DatePickerDialog(act, { _, y, m, d -> b.tvDeadline.text = String.format("%04d-%02d-%02d", y, m + 1, d) },
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
            }
            R.id.llCreator -> chooseCreator()
            R.id.tvChangeTemplate -> chooseTemplate()
            R.id.tvParticipantOrder -> {
                // signatoryMode toggles between 1 and 2, and any other value becomes 1; the label
                // shows the ordered text only for 1.
                act.signatoryMode = if (act.signatoryMode == 1) 2 else 1
                b.tvParticipantOrder.setText(if (act.signatoryMode == 1) R.string.participant_order_ordered_create else R.string.participant_order)
            }
            R.id.tvType -> {
                val types = act.contractTypeRes?.list.orEmpty()
                // The chosen index maps straight back into types, so labels and entries keep the
                // same order; with no type data the list is empty.
                AlertDialog.Builder(act).setItems(types.map { it.name }.toTypedArray()) { _, i -> act.setContractType(types[i]) }.show()
            }
            R.id.ivClearTemplate -> act.applyTemplate(null)
            // Distinct request codes 101 and 102; attachments accept the wider attachmentExts
            // list.
            R.id.tvAddContractFile -> FileExplorerActivity.startExplorer(act, 101, FileTypes.contractExts, null)
            R.id.tvAddAttachment -> FileExplorerActivity.startExplorer(act, 102, FileTypes.attachmentExts, null)
            R.id.tvNext -> next()
            // Request codes 104 to 107 differ per button. The third argument is 1 on the person
            // buttons and 2 on the company ones, the fifth is true for participants and false for
            // cc, and the last is true on the company buttons.
            R.id.tvAddParticipantPerson -> ContactsEditActivity.start(act, 104, 1, 2, true, true, false, true, null, false)
            R.id.tvAddParticipantCompany -> ContactsEditActivity.start(act, 105, 2, 2, true, true, false, true, null, true)
            R.id.tvAddCcPerson -> ContactsEditActivity.start(act, 106, 1, 2, false, true, false, true, null, false)
            R.id.tvAddCcCompany -> ContactsEditActivity.start(act, 107, 2, 2, false, true, false, true, null, true)
        }
    }

    /** The initiators (CompanyAdapter) in a dialog; CompanyItemListener switches and closes it. */
    private fun chooseCreator() {
        val list = RecyclerView(act).apply {
            layoutManager = LinearLayoutManager(act)
            adapter = act.getCompanyAdapter()
            setPadding(dp(20), dp(8), dp(20), 0)
        }
        // The shown dialog is kept in the list's tag, so code that holds the list can reach it.
        list.tag = AlertDialog.Builder(act).setTitle(R.string.change_creator_create).setView(list).show()
    }

    private fun chooseTemplate() {
        // Without an initiator company, no request is made.
        val companyId = act.initiator?.companyId ?: return
        // Fetches only the first page of up to 50 templates, with the initiator's company as owner
        // and ownerType 2.
        act.send(ContractApiClient.service().templateList(TemplateListReq(ownerId = companyId, ownerType = 2, currentPageNo = 1, pageSize = 50))) { list: List<TemplateInfo> ->
            AlertDialog.Builder(act).setTitle(R.string.use_template)
                .setItems(list.map { it.signTemplateName }.toTypedArray()) { _, i -> act.applyTemplate(list[i]) }.show()
        }
    }

    /** The form goes to the draft (AddActorReq); the answer opens the confirm step. */
    private fun next() {
        // One participant list feeds both fillActors and signActors, so a participant flagged as
        // both appears in each.
        val signers = act.getParticipantAdapter().data.orEmpty()
        // draftId falls back to an empty string; the topic is trimmed, while the deadline text is
        // sent as shown.
        val req = AddActorReq(
            ccActors = act.getCcAdapter().data, companyId = act.initiator?.companyId, draftId = act.draftId ?: "",
            fillActors = signers.filter { it.isFiller }, signActors = signers.filter { it.isSigner },
            signEndDate = act.binding.tvDeadline.text.toString(), signSort = act.signatoryMode,
            topic = act.binding.etSubject.text.toString().trim(), typeId = act.selectedType?.id, templateId = act.template?.signTemplateId
        )
        act.send(ContractApiClient.service().addActors(req)) { res: ContractApproveRes -> InitContractActivity.openConfirmActivity(act, res) }
    }
}

/** Company certification: 1 see the review, 2 start it; both on the companies screen. */
class CertificationDialogAction(private val act: InitContractActivity, private val company: CompanyInfo, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        act.startActivity(Intent().setClassName(act, "com.beldelia.android.ui.user.UserCompaniesActivity"))
    }
}
