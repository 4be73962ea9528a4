/*
 * Network callbacks and view listeners for the contract-creation screen, each holding the
 * InitContractActivity and writing results straight into its adapters, binding and fields. A file
 * picked before a draft exists goes through FileUploadCallback: the createDraft answer stores the
 * draft id and only then calls uploadFile. Removing a file drops it from one of two lists by
 * docId. DraftRefreshCallback and ApplyTemplateCallback both refill the file lists through
 * fillDocs. Callbacks that open the loading dialog in onStart close it in both onSuccess and
 * onFailure, so every ending path dismisses it.
 */
package initcontract

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.widget.NestedScrollView
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.account.UserInfo
import com.beldelia.base.network.BaseResponse
import com.beldelia.base.network.EmptyBody
import com.beldelia.contract.creator.ui.InitContractActivity
import com.beldelia.contract.creator.vo.CompanyDetailData
import com.beldelia.contract.creator.vo.ContractDraftDetail
import com.beldelia.contract.creator.vo.Doc
import com.beldelia.contract.creator.vo.DraftContractInitRes
import com.beldelia.contract.creator.vo.TemplateInfo
import http.ApiCallback
import okhttp3.Request
import recycler.GridSpacingDecoration
import viewutil.ViewUtils

/** A file picked before the draft exists; uploaded once createDraft answers. */
class PendingFileUpload(val act: InitContractActivity, val fileName: String, val fileType: Int, val index: Int, val uri: Uri)

/** createDraft's answer: keep the draft id, then upload the pending file into it. */
class FileUploadCallback(private val act: InitContractActivity, private val file: PendingFileUpload) :
    ApiCallback<BaseResponse<DraftContractInitRes>>(act) {
    override fun onStart(request: Request) = act.showLoadingDialog(act.getString(R.string.file_uploading))

    override fun onSuccess(request: Request, response: BaseResponse<DraftContractInitRes>) {
        act.dismissLoadingDialog()
        val draftId = response.data?.draftId
        // Both a success flag and a non-empty draftId are needed; otherwise the server's message
        // is shown and the pending file is never uploaded.
        if (response.success && !draftId.isNullOrEmpty()) {
            // The id is stored on the activity before uploadFile, so later calls on the screen use
            // this draft.
            act.draftId = draftId
            act.uploadFile(draftId, file.fileName, file.fileType, file.index, file.uri)
        } else ViewUtils.showToast(act, response.message)
    }

    override fun onFailure(request: Request, throwable: Throwable) {
        act.dismissLoadingDialog()
        ViewUtils.showToast(act, act.getString(R.string.failed_to_upload_file_tips))
    }
}

/** removeFile's answer: the doc (the request's tag) leaves its list. */
class RemoveFileCallback(private val act: InitContractActivity) : ApiCallback<BaseResponse<EmptyBody?>>(act) {
    override fun onStart(request: Request) = act.showLoadingDialog()

    override fun onSuccess(request: Request, response: BaseResponse<EmptyBody?>) {
        act.dismissLoadingDialog()
        // The Doc is read from the request's tag; a request built without one gives null here and
        // is handled like a failed answer.
        val doc = request.tag(Doc::class.java)
        if (!response.success || doc == null) return ViewUtils.showToast(act, response.message)
        // Type 1 selects the contract-file list; any other type value goes to the attachment list.
        val adapter = if (doc.type == 1) act.getContractFileAdapter() else act.getAttachmentAdapter()
        // Every doc with the removed docId is filtered out, duplicates included; if the adapter
        // has no data, setData receives null.
        adapter.setData(adapter.data?.filter { it.docId != doc.docId })
        if (doc.type == 1) act.updateContractFileUi() else act.updateAttachmentUi()
    }

    override fun onFailure(request: Request, throwable: Throwable) {
        act.dismissLoadingDialog()
        ViewUtils.showToast(act, act.getString(R.string.network_error))
    }
}

/** Fills the draft's files from the server again. */
fun fillDocs(act: InitContractActivity, detail: ContractDraftDetail) {
    // Both lists are replaced wholesale, each setData followed by the matching UI update.
    act.getContractFileAdapter().setData(detail.docs)
    act.updateContractFileUi()
    act.getAttachmentAdapter().setData(detail.attachs)
    act.updateAttachmentUi()
}

/**
 * Silent refresh of the draft with no loading dialog; a failed call and an unsuccessful or empty
 * answer both end in showNeedRefreshDraft for the same draftId.
 */
class DraftRefreshCallback(private val act: InitContractActivity, private val draftId: String) :
    ApiCallback<BaseResponse<ContractDraftDetail>>(act) {
    override fun onSuccess(request: Request, response: BaseResponse<ContractDraftDetail>) {
        val detail = response.data
        if (response.success && detail != null) fillDocs(act, detail) else InitContractActivity.showNeedRefreshDraft(act, draftId)
    }

    override fun onFailure(request: Request, throwable: Throwable) = InitContractActivity.showNeedRefreshDraft(act, draftId)
}

/** The template's draft becomes the form (the inverse of resetForm); its files and signers are fixed. */
class ApplyTemplateCallback(private val act: InitContractActivity, private val info: TemplateInfo) :
    ApiCallback<BaseResponse<ContractDraftDetail>>(act) {
    override fun onStart(request: Request) = act.showLoadingDialog()

    override fun onSuccess(request: Request, response: BaseResponse<ContractDraftDetail>) {
        act.dismissLoadingDialog()
        // Missing data is checked before the success flag; either case shows the message and
        // leaves the form untouched.
        val detail = response.data ?: return ViewUtils.showToast(act, response.message)
        if (!response.success) return ViewUtils.showToast(act, response.message)
        info.draftDetail = detail
        act.template = info
        // The draft id comes from the template's draft task and may be null.
        act.draftId = detail.draftTask?.draftId
        val b = act.binding
        // Actors with role 3 go to the cc list and all others to participants, so each actor lands
        // in exactly one list; both adapters switch to mode 2.
        act.getParticipantAdapter().mode = 2
        act.getParticipantAdapter().setData(detail.actors?.filter { it.role != 3 })
        act.updateParticipantUi()
        act.getCcAdapter().mode = 2
        act.getCcAdapter().setData(detail.actors?.filter { it.role == 3 })
        act.updateCcUi()
        // The add rows are hidden because the template fixes the signers.
        b.groupParticipantAdd.visibility = View.GONE
        b.groupCcAdd.visibility = View.GONE
        // signSort is applied only when it is 1 or 2; any other value leaves signatoryMode as it
        // was.
        detail.draftTask?.signSort?.takeIf { it == 1 || it == 2 }?.let { act.signatoryMode = it }
        b.tvUsingTemplate.text = info.signTemplateName
        b.tvUsingTemplate.visibility = View.VISIBLE
        b.ivClearTemplate.visibility = View.VISIBLE
        b.tvChangeTemplate.setText(R.string.change_template_create)
        // The contract type is matched by id in the loaded type list; if that list is not loaded
        // or has no match, the type stays unchanged.
        act.contractTypeRes?.list?.firstOrNull { it.id == detail.draftTask?.typeId }?.let { act.setContractType(it) }
        // One decoration is swapped for the other, so the contract-file list never carries both
        // spacings.
        b.rvContractFiles.removeItemDecoration(act.participantSpacing)
        b.rvContractFiles.addItemDecoration(act.attachmentSpacing)
        // Both file adapters become read-only before fillDocs hands them the template's docs.
        act.getContractFileAdapter().editable = false
        act.getAttachmentAdapter().editable = false
        b.addFileBottom.visibility = View.GONE
        fillDocs(act, detail)
        b.tvAddContractFile.visibility = View.GONE
        b.tvAddAttachment.visibility = View.GONE
        detail.draftTask?.topic?.let { b.etSubject.setText(it) }
    }

    override fun onFailure(request: Request, throwable: Throwable) {
        act.dismissLoadingDialog()
        ViewUtils.showToast(act, act.getString(R.string.network_error))
    }
}

/** The current company's detail after its status changed; a failure is told. */
class CompanyRefreshCallback(private val act: InitContractActivity) : ApiCallback<BaseResponse<CompanyDetailData>>(act) {
    override fun onSuccess(request: Request, response: BaseResponse<CompanyDetailData>) {
        // Only a failed answer acts here; the returned detail itself is not used.
        if (!response.success) ViewUtils.showToast(act, response.message)
    }
}

/** The account's info again (its real-name status may have changed): stored in the session. */
class UserInfoCallback(private val act: InitContractActivity) : ApiCallback<BaseResponse<UserInfo>>(act) {
    override fun onSuccess(request: Request, response: BaseResponse<UserInfo>) {
        // The stored user info is replaced only when the answer succeeded and carries data.
        response.data?.takeIf { response.success }?.let { DataManager.userInfo = it }
    }
}

/** The subject counts as edited once it holds text other than the default (the first file's name). */
class SubjectTextWatcher(private val act: InitContractActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Example: with lastDocName "lease.pdf", the text "lease.pdf" gives false, "Office lease"
        // gives true, and an emptied field gives false.
        act.subjectEdited = !s.isNullOrEmpty() && s.toString() != act.lastDocName
    }
}

/** Scrolling the form closes the keyboard of the subject field. */
class ScrollChangeListener(private val act: InitContractActivity) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Only vertical movement while the subject field has focus hides the keyboard; horizontal
        // or unfocused scrolling leaves it.
        if (scrollY != oldScrollY && act.binding.etSubject.hasFocus()) {
            (act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
        }
    }
}

/** A gap between participant rows. */
class ContractSpacingDecoration : GridSpacingDecoration(0, 0, 0, 0, false, 8)
