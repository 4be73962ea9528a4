/*
 * Drives the screen where a user assembles a signing request from local documents. The user picks
 * the initiating person or company, uploads contract files and attachments into a server-side
 * draft, collects signatories and cc recipients, and passes a snapshot of the form to the next
 * screen. onCreate builds the binding, wires the adapters and click handling, then loads the
 * company list; its result flows through showCompanies into switchCreator, which sets initiator
 * and starts the type, status, product and permission checks. Most network calls follow one
 * pattern: build a call from ContractApiClient, dispatch the callback's onStart through
 * AppExecutors.runOnMain, then enqueue it wrapped in CallbackAdapter. Fields such as draftId,
 * initiator, template and the adapters' lists are shared by these methods, the companion helpers
 * and the callback classes that receive the activity.
 */
package com.beldelia.contract.creator.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import event.CompanyStatusEvent
import event.UserInfoEvent
import adapter.CcAdapter
import adapter.CompanyAdapter
import adapter.DocAdapter
import adapter.ParticipantAdapter
import api.ContractApiClient
import http.ApiCallback
import http.CallbackAdapter
import auth.CompanyAuthStatus
import com.beldelia.account.DataManager
import com.beldelia.base.BaseActivity
import com.beldelia.base.network.BaseResponse
import com.beldelia.base.network.EmptyBody
import com.beldelia.base.view.FddEditText
import com.beldelia.contract.creator.vo.Actor
import com.beldelia.contract.creator.vo.ApplyTemplateReq
import com.beldelia.contract.creator.vo.CompanyDetailReq
import com.beldelia.contract.creator.vo.CompanyInfo
import com.beldelia.contract.creator.vo.ContractApproveRes
import com.beldelia.contract.creator.vo.ContractDraftDetail
import com.beldelia.contract.creator.vo.ContractDraftDetailReq
import com.beldelia.contract.creator.vo.ContractType
import com.beldelia.contract.creator.vo.ContractTypeRes
import com.beldelia.contract.creator.vo.CreatePermission
import com.beldelia.contract.creator.vo.CreatePermissionReq
import com.beldelia.contract.creator.vo.Doc
import com.beldelia.contract.creator.vo.ProductReq
import com.beldelia.contract.creator.vo.RemoveFileReq
import com.beldelia.contract.creator.vo.TemplateInfo
import com.beldelia.contract.creator.vo.WhiteListResp
import event.ContractDraftEvent
import event.CreateSuccessEvent
import event.RefreshDraftEvent
import com.beldelia.R
import com.beldelia.databinding.ActivityContractInitBinding
import fileutil.FileTypes
import fileutil.PreferenceStore
import fileutil.UriRequestBody
import fileutil.UriUtils
import helper.AppExecutors
import helper.DialogHelper
import initcontract.ApplyTemplateCallback
import initcontract.CertificationDialogAction
import initcontract.CompanyRefreshCallback
import initcontract.ContractSpacingDecoration
import initcontract.DialogClickAction
import initcontract.DraftRefreshCallback
import initcontract.FileUploadCallback
import initcontract.PendingFileUpload
import initcontract.RemoveFileCallback
import initcontract.ScrollChangeListener
import initcontract.SubjectTextWatcher
import initcontract.UserInfoCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import recycler.GridSpacingDecoration
import router.Router
import viewutil.ViewUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger

/**
 * EventBus subscribers below refresh company status, user info and the draft, and close the screen
 * once a CreateSuccessEvent arrives; registration happens in onCreate and is undone in onDestroy.
 */
class InitContractActivity : BaseActivity() {
    /**
     * Shared account holder; userInfo supplies realName, account, accountId and the personal
     * verification status used when choosing and checking the initiator.
     */
    val dataManager = DataManager

    /**
     * Assigned in onCreate before any view access, so every method that touches binding must run
     * after onCreate has built it.
     */
    lateinit var binding: ActivityContractInitBinding
    var dialogHelper: DialogHelper? = null

    // //////////////////////////////////////////////////
    // 网络工具
    // //////////////////////////////////////////////////
    fun fetchDraftDetail(
        draftId: String, callback: ApiCallback<BaseResponse<ContractDraftDetail>>
    ) {
        // Passes the current initiator's company id alongside the draft id. If no initiator is set
        // yet, that id is null. The callback decides how to apply the returned draft.
        val call = ContractApiClient.service().draftDetail(ContractDraftDetailReq(draftId, initiator?.companyId))
        // onStart is posted to the main thread so callbacks can safely show loading UI, and it
        // receives the same request object that will be sent.
        AppExecutors.runOnMain { callback.onStart(call.request()) }
        call.enqueue(CallbackAdapter(callback))
    }

    fun fetchContractTypes(
        companyId: String?,
        callback: ApiCallback<BaseResponse<ContractTypeRes>>
    ) {
        // The company id, with null turned into an empty string, is passed for both parameters.
        // The wrapper below compares the request's String tag against the current initiator.
        val call = ContractApiClient.service().contractTypes(companyId ?: "", companyId ?: "")
        // Wraps the caller's callback so a late success for a company the user has already
        // switched away from is dropped. Failures and onStart are forwarded unfiltered.
        val wrappedCallback = object : ApiCallback<BaseResponse<ContractTypeRes>>(this) {
            override fun onFailure(request: Request, throwable: Throwable) {
                callback.onFailure(request, throwable)
            }

            override fun onSuccess(request: Request, response: BaseResponse<ContractTypeRes>) {
                // For example, if the user switches from company A to company B, a types response
                // for A is ignored: its tag is "A" while the current id is "B".
                val requestCompanyId = request.tag(String::class.java)
                // A missing initiator or company id becomes an empty string, so it only matches a
                // request that was also issued with an empty id.
                val currentCompanyId = initiator?.companyId ?: ""
                // 只处理当前发起方的请求结果
                if (requestCompanyId == currentCompanyId) {
                    callback.onSuccess(request, response)
                }
            }

            override fun onStart(request: Request) {
                callback.onStart(request)
            }
        }
        // The wrapper's onStart is what gets dispatched, which forwards to the caller's onStart.
        AppExecutors.runOnMain { wrappedCallback.onStart(call.request()) }
        call.enqueue(CallbackAdapter(wrappedCallback))
    }

    fun checkProductAvailable(
        companyId: String?,
        callback: ApiCallback<BaseResponse<EmptyBody>>
    ) {
        // Same filtering pattern as fetchContractTypes. The second argument is the value the
        // success handler later reads back as the request's String tag.
        val call = ContractApiClient.service().productCheck(ProductReq(companyId), companyId ?: "")
        // Only successful responses are checked against the current initiator. Failures reach the
        // caller regardless of which company they were for.
        val wrappedCallback = object : ApiCallback<BaseResponse<EmptyBody>>(this) {
            override fun onFailure(request: Request, throwable: Throwable) {
                callback.onFailure(request, throwable)
            }

            override fun onSuccess(request: Request, response: BaseResponse<EmptyBody>) {
                val requestCompanyId = request.tag(String::class.java)
                val currentCompanyId = initiator?.companyId ?: ""
                // 只处理当前发起方的请求结果
                if (requestCompanyId == currentCompanyId) {
                    callback.onSuccess(request, response)
                }
            }

            override fun onStart(request: Request) {
                callback.onStart(request)
            }
        }
        AppExecutors.runOnMain { wrappedCallback.onStart(call.request()) }
        call.enqueue(CallbackAdapter(wrappedCallback))
    }

    // 草稿
    var draftId: String? = null

    // 发起方
    var initiator: Actor? = null
    /**
     * Cleared in switchCreator and filled again only by a successful loadCreatePermission for the
     * matching company.
     */
    var permission: CreatePermission? = null

    // 模版
    var template: TemplateInfo? = null

    /**
     * Default decoration for the contract-file list, added in onCreate and restored by resetForm.
     * It differs from attachmentSpacing only in its boolean argument.
     */
    val participantSpacing: GridSpacingDecoration = GridSpacingDecoration(ViewUtils.dp(60), 0, 0, 0, true, 12)
    /**
     * Alternate decoration for the contract-file list; resetForm removes it before putting
     * participantSpacing back.
     */
    val attachmentSpacing: GridSpacingDecoration = GridSpacingDecoration(ViewUtils.dp(60), 0, 0, 0, false, 12)

    // /////////////////////////////////////////////////
    // 签署主题
    // /////////////////////////////////////////////////
    // 上一次使用的默认主题（需要和文档名一致）
    var lastDocName: String? = null
    /**
     * Once true, updateContractFileUi stops overwriting the subject field with the first file's
     * name. It is not changed anywhere in this class.
     */
    var subjectEdited: Boolean = false

    // /////////////////////////////////////////////////
    // 主体
    // /////////////////////////////////////////////////
    fun getCompanyAdapter(): CompanyAdapter = companyAdapter.value

    /**
     * Created on first access, so the adapter and its item listener exist only after the first
     * getter call, and the same instance is reused afterwards.
     */
    private val companyAdapter = lazy { CompanyAdapter().apply { setOnItemListener(CompanyItemListener(this@InitContractActivity)) } }
    /**
     * Holds only the server's company list, without the personal entry that showCompanies
     * prepends. resetForm feeds this list back into showCompanies.
     */
    var companies: List<CompanyInfo>? = null

    // /////////////////////////////////////////////////
    // 合同文件
    // /////////////////////////////////////////////////
    fun getContractFileAdapter(): DocAdapter = contractFileAdapter.value

    /**
     * Contract-file adapter, created lazily like the others; editable is set back to true by
     * resetForm.
     */
    private val contractFileAdapter = lazy { DocAdapter().apply { setOnItemListener(ContractFileItemListener(this@InitContractActivity)) } }
    /**
     * Increases by one for every contract file picked, including ones whose upload later fails.
     * The value is sent as the file's index, so the first pick sends 1, the second 2, and so on.
     */
    val contractFileCounter = AtomicInteger(0)

    // /////////////////////////////////////////////////
    // 合同附件
    // /////////////////////////////////////////////////
    fun getAttachmentAdapter(): DocAdapter = attachmentAdapter.value

    /**
     * Attachment adapter, created lazily; its size limit of 10 is enforced in updateAttachmentUi.
     */
    private val attachmentAdapter = lazy { DocAdapter().apply { setOnItemListener(AttachmentItemListener(this@InitContractActivity)) } }
    /**
     * Separate counter for attachments, so contract files and attachments number independently
     * from 1.
     */
    val attachmentCounter = AtomicInteger(0)

    // /////////////////////////////////////////////////
    // 合同参与方
    // /////////////////////////////////////////////////
    fun getParticipantAdapter(): ParticipantAdapter = participantAdapter.value

    /**
     * Signatory adapter. switchCreator seeds it with the initiator when it is empty, and
     * replaceActor edits entries by objId.
     */
    private val participantAdapter = lazy { ParticipantAdapter().apply { setOnItemListener(ParticipantItemListener(this@InitContractActivity)) } }

    // 参与方的签署顺序模式
    var signatoryMode: Int = 2

    // /////////////////////////////////////////////////
    // 合同抄送方
    // /////////////////////////////////////////////////
    fun getCcAdapter(): CcAdapter = ccAdapter.value

    /**
     * Cc adapter; it is cleared whenever the initiator's company changes.
     */
    private val ccAdapter = lazy { CcAdapter().apply { setOnItemListener(CcItemListener(this@InitContractActivity)) } }
    /**
     * Starts at 2 and is reset to 2 by resetForm, together with signatoryMode.
     */
    var ccMode: Int = 2

    // /////////////////////////////////////////////////
    // 合同类型
    // /////////////////////////////////////////////////
    var contractTypeRes: ContractTypeRes? = null
    /**
     * Set only through setContractType, which also updates tvType, so the label and this field
     * stay in step.
     */
    var selectedType: ContractType? = null

    // /////////////////////////////////////////////////
    // 刷新
    // /////////////////////////////////////////////////
    val scope = MainScope()
    /**
     * Raised by RefreshDraftEvent and consumed once in onResume, so the draft is refetched only
     * when the user returns to this screen.
     */
    var needsRefresh: Boolean = false

    // 回调：文件上传
    var draftCallback: ApiCallback<BaseResponse<List<Doc>>>? = null

    // ------------------- UI 点击事件 -------------------
    val clickListener: View.OnClickListener = DialogClickAction(this, 1)

    /**
     * Static helpers that take the activity explicitly and read or write its public state. They
     * can be called from callback and listener classes that hold an activity reference.
     */
    companion object {
        @JvmStatic
        fun removeDoc(activity: InitContractActivity, doc: Doc) {
            // Missing draft or document ids are sent as empty strings. The doc itself is passed as
            // the second argument, next to the request body.
            val call = ContractApiClient.service().removeFile(
                RemoveFileReq(
                    doc.draftId ?: "",
                    doc.type,
                    doc.docId ?: "",
                    activity.initiator?.companyId
                ), doc
            )
            // RemoveFileCallback receives the activity so it can update the file lists once the
            // removal completes.
            val callback = RemoveFileCallback(activity)
            AppExecutors.runOnMain { callback.onStart(call.request()) }
            call.enqueue(CallbackAdapter(callback))
        }

        @JvmStatic
        fun showNeedRefreshAccount(activity: InitContractActivity) {
            val tips = activity.getString(R.string.need_refresh_account_list)
            // The dialog cannot be dismissed by back or an outside tap, so the user must choose
            // one of the two actions. It is shown when the company list cannot be loaded and no
            // initiator exists yet.
            activity.showNormalDialog(
                content = tips,
                onConfirm = DialogClickAction(activity, 2),
                onCancel = DialogClickAction(activity, 3),
                cancelable = false,
                canceledOnTouchOutside = false
            )
        }

        @JvmStatic
        fun applyDefaultType(activity: InitContractActivity, res: ContractTypeRes?) {
            // The whole response is stored before choosing, so resetForm can later select the
            // default again without another request.
            activity.contractTypeRes = res
            // Picks the first entry flagged isDefault == 1. If there is none, or res is null, the
            // selected type is cleared.
            val defaultType = res?.list?.firstOrNull { it.isDefault == 1 }
            activity.setContractType(defaultType)
        }

        @JvmStatic
        fun showNeedRefreshDraft(activity: InitContractActivity, draftId: String) {
            val tips = activity.getString(R.string.need_refresh_draft_detail)
            // Confirming retries the draft fetch with the same id and a fresh
            // DraftRefreshCallback. The dialog is modal in the same way as showNeedRefreshAccount.
            activity.showNormalDialog(
                content = tips,
                onConfirm = { activity.fetchDraftDetail(draftId, DraftRefreshCallback(activity, draftId)) },
                onCancel = DialogClickAction(activity, 6),
                cancelable = false,
                canceledOnTouchOutside = false
            )
        }

        @JvmStatic
        fun openConfirmActivity(activity: InitContractActivity, res: ContractApproveRes?) {
            // Snapshot of the current form. It is posted sticky so the confirm screen can pick it
            // up after it registers, even though it starts after the post. onDestroy removes the
            // sticky event.
            val event = activity.buildConfirmEvent(res)
            EventBus.getDefault().postSticky(event)
            activity.startActivity(Intent(activity, InitContractConfirmActivity::class.java))
        }

        @JvmStatic
        fun openPrefillActivity(activity: InitContractActivity, res: ContractApproveRes?) {
            val event = activity.buildConfirmEvent(res)
            // Posted before the route lookup, so the sticky event stays in place even when no
            // prefill screen is found.
            EventBus.getDefault().postSticky(event)
            // 跳转
            val route = Router.modules["main"]
            // Resolves the target class through the "main" router module. If the module or path is
            // missing, nothing is started and no message is shown.
            val activityCls = route?.find("/contract/prefill")
            if (activityCls != null) {
                activity.startActivity(Intent(activity, activityCls))
            }
        }
    }

    /**
     * 检查发起方的认证状态，未通过时弹出提示
     */
    fun checkCreatorStatus(c: CompanyInfo): Boolean {
        // Rules run in order and the first match wins, returning false. Company checks go through
        // loadWhiteList, so their dialogs appear only after that request returns, but false is
        // returned straight away. Only an initiator that passes all four rules gets true.
        if (c.companyId.isNotEmpty() && CompanyAuthStatus.reviewingStatuses.contains(c.authenticateStatus)) {
            loadWhiteList(false, c, { inWhiteList ->
                if (inWhiteList) {
                    // A company on the whitelist gets a plain notice with no cancel button,
                    // whatever the user's manager flag is.
                    showNormalDialog(
                        title = getString(R.string.company_not_certified),
                        content = getString(R.string.websit_auth_needed),
                        confirmText = getString(R.string.i_see),
                        onConfirm = null,
                        cancelText = null
                    )
                } else if (c.isCoreManager == 1) {
                    // Only a core manager (isCoreManager == 1) gets a confirm action that leads to
                    // the review details. Other users see an informational dialog only.
                    showNormalDialog(
                        title = getString(R.string.certification_review_underway),
                        content = getString(R.string.certification_material_under_review),
                        confirmText = getString(R.string.see_details),
                        onConfirm = CertificationDialogAction(this, c, 1)
                    )
                } else {
                    showNormalDialog(
                        title = getString(R.string.certification_review_underway),
                        content = getString(R.string.certification_material_under_review),
                        confirmText = getString(R.string.i_see),
                        onConfirm = null,
                        cancelText = null
                    )
                }
            }, { errMsg ->
                ViewUtils.showToast(this, errMsg)
            })
            return false
        }
        // Reached only when the status is not in the reviewing set. Any company status other than
        // 4 fails here, so 4 is the only company status that lets the check pass.
        if (c.companyId.isNotEmpty() && c.authenticateStatus != 4) {
            loadWhiteList(false, c, { inWhiteList ->
                if (inWhiteList) {
                    showNormalDialog(
                        title = getString(R.string.company_not_certified),
                        content = getString(R.string.websit_auth_needed),
                        confirmText = getString(R.string.i_see),
                        onConfirm = null,
                        cancelText = null
                    )
                } else if (c.isCoreManager == 1) {
                    // Core managers are offered an action toward certification. Everyone else is
                    // told to contact the administrator.
                    showNormalDialog(
                        title = getString(R.string.company_not_certified),
                        content = getString(R.string.company_not_certified_content),
                        confirmText = getString(R.string.go_to_certification),
                        onConfirm = CertificationDialogAction(this, c, 2)
                    )
                } else {
                    showNormalDialog(
                        title = getString(R.string.company_not_certified),
                        content = getString(R.string.company_not_certified_contact_the_administrator),
                        confirmText = getString(R.string.i_see),
                        onConfirm = null,
                        cancelText = null
                    )
                }
            }, { errMsg ->
                ViewUtils.showToast(this, errMsg)
            })
            return false
        }
        // An empty company id marks the personal initiator, which is checked against
        // userInfo.status instead of the company's status: 1 leads to the review-details dialog.
        if (c.companyId.isEmpty() && dataManager.userInfo.status == 1) {
            showNormalDialog(
                title = getString(R.string.certification_review_underway),
                content = getString(R.string.certification_material_under_review),
                confirmText = getString(R.string.see_details),
                onConfirm = DialogClickAction(this, 4)
            )
            return false
        }
        // Any personal status other than 1 (handled above) or 2 is treated as not yet verified.
        // Status 2 falls through to return true.
        if (c.companyId.isEmpty() && dataManager.userInfo.status != 2) {
            showNormalDialog(
                title = getString(R.string.realName_verified),
                content = getString(R.string.realName_verified_content),
                confirmText = getString(R.string.go_to_certification),
                onConfirm = DialogClickAction(this, 5)
            )
            return false
        }
        return true
    }

    fun loadWhiteList(
        showLoading: Boolean,
        info: CompanyInfo,
        onResult: (Boolean) -> Unit,
        onError: (String) -> Unit
    ) {
        // Queries the whitelist flag for one company id. The result goes to onResult, and any
        // failure becomes a message string passed to onError.
        val call = ContractApiClient.service().whiteList(info.companyId)
        val callback = object : ApiCallback<BaseResponse<WhiteListResp>>(this) {
            override fun onSuccess(request: Request, response: BaseResponse<WhiteListResp>) {
                // The loading dialog is shown and dismissed only when showLoading is true, so
                // checkCreatorStatus, which passes false, runs silently.
                if (showLoading) {
                    dismissLoadingDialog()
                }
                // A success without data is treated as an error and reports the server's message.
                // A transport failure reports the generic network-error string instead.
                if (response.success && response.data != null) {
                    onResult(response.data!!.corpV5_1WhiteListFlag)
                } else {
                    onError(response.message)
                }
            }

            override fun onFailure(request: Request, throwable: Throwable) {
                if (showLoading) {
                    dismissLoadingDialog()
                }
                onError(getString(R.string.network_error))
            }

            override fun onStart(request: Request) {
                if (showLoading) {
                    showLoadingDialog()
                }
            }
        }
        AppExecutors.runOnMain { callback.onStart(call.request()) }
        call.enqueue(CallbackAdapter(callback))
    }

    /**
     * 清除模板后还原表单
     */
    fun resetForm() {
        // Clearing draftId means the next picked file creates a new draft first in
        // handleFilePicked.
        draftId = null
        template = null
        ccMode = 2
        signatoryMode = 2
        // Participant and cc modes are set before their data is cleared and their labels
        // refreshed, so the adapters redraw empty lists in mode 1.
        getParticipantAdapter().mode = 1
        getParticipantAdapter().setData(null)
        updateParticipantUi()
        binding.tvParticipantOrder.text = getString(R.string.participant_order)
        binding.groupParticipantAdd.visibility = View.VISIBLE
        getCcAdapter().mode = 1
        binding.groupCc.visibility = View.VISIBLE
        binding.groupCcAdd.visibility = View.VISIBLE
        getCcAdapter().setData(null)
        updateCcUi()
        binding.tvUsingTemplate.visibility = View.GONE
        binding.ivClearTemplate.visibility = View.GONE
        // Clearing the subject goes through the text watcher attached in onCreate, just like a
        // user edit would.
        binding.etSubject.setText("", TextView.BufferType.EDITABLE)
        binding.tvChangeTemplate.setText(R.string.use_template)
        // Restores the default type from the cached contractTypeRes without a request. If no types
        // were loaded, the selection is cleared.
        setContractType(contractTypeRes?.list?.firstOrNull { it.isDefault == 1 })
        setDefaultDeadline()
        // Leaves participantSpacing as the contract-file list's decoration in place of
        // attachmentSpacing. Removing a decoration the list does not hold has no effect.
        binding.rvContractFiles.removeItemDecoration(attachmentSpacing)
        binding.rvContractFiles.addItemDecoration(participantSpacing)
        getContractFileAdapter().editable = true
        getContractFileAdapter().setData(null)
        updateContractFileUi()
        binding.tvAddContractFile.visibility = View.VISIBLE
        binding.addFileBottom.visibility = View.VISIBLE
        getAttachmentAdapter().editable = true
        getAttachmentAdapter().setData(null)
        updateAttachmentUi()
        binding.tvAddAttachment.visibility = View.VISIBLE
        binding.groupAttachment.visibility = View.VISIBLE
        binding.vAttachmentDivider.visibility = View.INVISIBLE
        // Re-running showCompanies with the cached list keeps the current initiator, because it is
        // already set, and lets switchCreator seed the now-empty participant list with the
        // initiator again.
        if (!companies.isNullOrEmpty()) {
            showCompanies(companies)
        }
    }

    fun buildConfirmEvent(res: ContractApproveRes?): ContractDraftEvent {
        // A missing draft id is sent as an empty string. The subject is trimmed, while the
        // deadline is taken exactly as displayed in yyyy-MM-dd form.
        return ContractDraftEvent(
            draftId ?: "",
            initiator,
            binding.etSubject.text.toString().trim(),
            selectedType,
            binding.tvDeadline.text.toString(),
            res,
            getParticipantAdapter().data,
            getCcAdapter().data,
            signatoryMode,
            template,
        )
    }

    /**
     * Removes from mergeList, in place, every actor that isSameActor already finds in
     * existingList, then returns the same list. Example: mergeList [A, B] against existing [B]
     * leaves [A] and shows one toast.
     */
    fun removeDuplicateActors(
        mergeList: MutableList<Actor>,
        existingList: List<Actor>?,
        isCc: Boolean
    ): List<Actor> {
        var hasDuplicate = false
        val iterator = mergeList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // With no existing list nothing is removed and no toast appears; the loop simply skips
            // every item.
            if (existingList == null) {
                continue
            }
            existingList.firstOrNull { existing -> existing.isSameActor(item) }?.also {
                hasDuplicate = true
                iterator.remove()
            }
        }
        // At most one toast is shown, however many duplicates were removed, and its wording
        // depends on whether cc recipients or signatories were being merged.
        if (hasDuplicate) {
            if (isCc) {
                ViewUtils.showToast(this, getString(R.string.duplicate_cc_already_exists))
            } else {
                ViewUtils.showToast(this, getString(R.string.duplicate_signatory_already_exists))
            }
        }
        return mergeList
    }

    /**
     * 处理选择的文件
     */
    fun handleFilePicked(data: Intent?, fileType: Int) {
        // Validation stops at the first failure, with a toast, in this order: no uri, unreadable
        // name, wrong extension for the type, unreadable size, empty file, over the size limit.
        val uri = data?.data ?: return
        val fileName = UriUtils.getFileName(applicationContext, uri)
        if (fileName.isNullOrEmpty()) {
            ViewUtils.showToast(this, getString(R.string.file_open_fail))
            return
        }

        // fileType 1 means a contract file and 2 an attachment. Any other value fails the type
        // check.
        val checkResult = if (fileType == 1) {
            FileTypes.isContractFile(fileName)
        } else if (fileType == 2) {
            FileTypes.isAttachmentFile(fileName)
        } else {
            false
        }

        if (!checkResult) {
            ViewUtils.showToast(this, getString(R.string.file_type_error))
            return
        }

        val fileSize = UriUtils.getFileSize(applicationContext, uri)
        // A size of -1 from UriUtils is treated as the file being unreadable. It is checked before
        // the empty-file check.
        if (fileSize == -1L) {
            ViewUtils.showToast(this, getString(R.string.file_open_fail))
            return
        }

        if (fileSize == 0L) {
            ViewUtils.showToast(this, getString(R.string.file_is_empty))
            return
        }

        // Both limits are 1024 * 1024 * 50 = 52,428,800 bytes. A 52,428,801-byte file is rejected,
        // while one of exactly that size is accepted.
        if (fileType == 1 && fileSize > 1024 * 1024 * 50) {
            val tips = getString(R.string.file_too_large)
            ViewUtils.showToast(this, String.format(tips, "50MB"))
            return
        }

        if (fileType == 2 && fileSize > 1024 * 1024 * 50) {
            val tips = getString(R.string.file_too_large)
            ViewUtils.showToast(this, String.format(tips, "50MB"))
            return
        }

        // The counter is incremented before the draft check, so an index is used up even if draft
        // creation or the upload then fails.
        val indexLocal = (if (fileType == 1) contractFileCounter else attachmentCounter).incrementAndGet()
        // With no draft yet, a draft is created first. FileUploadCallback receives the
        // PendingFileUpload holding the file's name, type, index and uri so the upload can follow.
        if (draftId.isNullOrEmpty()) {
            // 还没有草稿时先创建草稿，再上传文件
            val file = PendingFileUpload(this, fileName, fileType, indexLocal, uri)
            val call = ContractApiClient.service().createDraft()
            val callback = FileUploadCallback(this, file)
            AppExecutors.runOnMain { callback.onStart(call.request()) }
            call.enqueue(CallbackAdapter(callback))
        } else {
            // The not-null assertion holds because isNullOrEmpty was false just above, and nothing
            // on this thread changes draftId in between.
            uploadFile(
                draftId!!, fileName, fileType, indexLocal, uri
            )
        }
    }

    fun loadCompanyList() {
        // Company list request. The 300 ms delay in onStart means a fast response avoids flashing
        // the loading dialog.
        val call = ContractApiClient.service().companyList()
        val callback = object : ApiCallback<BaseResponse<List<CompanyInfo>>>(this) {
            override fun onFailure(request: Request, throwable: Throwable) {
                dismissLoadingDialog()
                // Without an initiator the screen has no usable state, so a failure offers the
                // refresh dialog. Once an initiator exists, only a toast is shown.
                if (initiator == null) {
                    showNeedRefreshAccount(this@InitContractActivity)
                } else {
                    ViewUtils.showToast(this@InitContractActivity, getString(R.string.network_error))
                }
            }

            override fun onSuccess(request: Request, response: BaseResponse<List<CompanyInfo>>) {
                dismissLoadingDialog()
                if (response.success) {
                    // A null data list is allowed; showCompanies then offers only the personal
                    // entry.
                    showCompanies(response.data)
                } else {
                    if (initiator == null) {
                        showNeedRefreshAccount(this@InitContractActivity)
                    } else {
                        ViewUtils.showToast(this@InitContractActivity, response.message)
                    }
                }
            }

            override fun onStart(request: Request) {
                showLoadingDialog(delay = 300L)
            }
        }
        AppExecutors.runOnMain { callback.onStart(call.request()) }
        call.enqueue(CallbackAdapter(callback))
    }

    fun loadCreatePermission(
        showLoading: Boolean,
        onGranted: () -> Unit,
        onDenied: (String?) -> Unit
    ) {
        // Does nothing when there is no initiator or no company id.
        val companyId = initiator?.companyId ?: return
        val call = ContractApiClient.service().createPermission(CreatePermissionReq(companyId), companyId)
        val callback = object : ApiCallback<BaseResponse<CreatePermission>>(this) {
            override fun onStart(request: Request) {
                if (showLoading) {
                    showLoadingDialog()
                }
            }

            override fun onSuccess(request: Request, response: BaseResponse<CreatePermission>) {
                // The dialog is dismissed even when showLoading is false, and even for responses
                // that are then dropped as stale.
                dismissLoadingDialog()
                val requestCompanyId = request.tag(String::class.java)
                // Only the response for the current initiator's company updates permission and
                // calls onGranted or onDenied. A stale success calls neither.
                if (requestCompanyId == initiator?.companyId) {
                    if (response.success && response.data != null) {
                        permission = response.data!!
                        onGranted()
                    } else {
                        onDenied(response.message)
                    }
                }
            }

            override fun onFailure(request: Request, throwable: Throwable) {
                dismissLoadingDialog()
                // A transport failure is reported as a denial with a null message, unlike a server
                // denial, which passes the server's message.
                onDenied(null)
            }
        }
        AppExecutors.runOnMain { callback.onStart(call.request()) }
        call.enqueue(CallbackAdapter(callback))
    }

    fun showCompanies(list: List<CompanyInfo>?) {
        // The personal entry is told apart from companies only by the "person" marker, which
        // switchCreator checks to choose sourceType 1.
        val personInfo = CompanyInfo(
            companyName = dataManager.userInfo.realName,
            companyRepresentativeAccountId = "person"
        )
        val allCompanies = mutableListOf(personInfo)
        if (list != null) {
            allCompanies.addAll(list)
        }
        // Stores the server list without the personal entry; the adapter gets allCompanies
        // instead.
        companies = list
        // With only the personal entry there is nothing to switch to, so the initiator row stops
        // being clickable and the change hint is hidden.
        if (allCompanies.size > 1) {
            binding.llCreator.isClickable = true
            binding.tvChangeCreator.visibility = View.VISIBLE
        } else {
            binding.llCreator.isClickable = false
            binding.tvChangeCreator.visibility = View.GONE
        }
        val current = initiator
        val selected: CompanyInfo
        if (current == null) {
            if (allCompanies.size > 1) {
                // 上次选择的发起方
                val lastCompanyId = PreferenceStore.getPreferences().getString(
                    "key.initial_company_id" + dataManager.userInfo.accountId, null
                )
                // Nothing stored: pick the first company whose status is 4. A stored id that is
                // not empty is matched by companyId across all entries. An empty stored id selects
                // the personal entry. If no match is found, the personal entry is used.
                val found = if (lastCompanyId == null) {
                    list?.firstOrNull { it.authenticateStatus == 4 }
                } else if (lastCompanyId.isNotEmpty()) {
                    allCompanies.firstOrNull { it.companyId == lastCompanyId }
                } else {
                    personInfo
                }
                selected = found ?: personInfo
            } else {
                selected = personInfo
            }
        } else {
            // With an initiator already set, a company initiator keeps its company if it is still
            // in the new list. Otherwise, as with a personal initiator, the personal entry is
            // selected.
            var matched = personInfo
            if (current.sourceType == 2) {
                val found = allCompanies.firstOrNull { it.companyId == current.companyId }
                if (found != null) {
                    matched = found
                }
            }
            selected = matched
        }
        val adapter = getCompanyAdapter()
        adapter.data = allCompanies
        adapter.notifyDataSetChanged()
        // The adapter is filled before switching, so switchCreator's selectedCompanyCode refresh
        // applies to the new list.
        switchCreator(selected)
    }

    fun updateAttachmentUi() {
        val tips = getString(R.string.sign_flow_sort)
        // The count is shown as "n/10" from itemCount, while the limit and the button label below
        // use dataSize.
        binding.tvAttachmentDesc.text = String.format(tips, "${getAttachmentAdapter().itemCount}/10")
        // At 10 or more attachments the add button is hidden. Below that it reads "keep adding"
        // once at least one exists.
        if (getAttachmentAdapter().dataSize >= 10) {
            binding.tvAddAttachment.visibility = View.GONE
        } else {
            binding.tvAddAttachment.visibility = View.VISIBLE
            if (getAttachmentAdapter().dataSize > 0) {
                binding.tvAddAttachment.text = getString(R.string.keep_adding)
            } else {
                binding.tvAddAttachment.text = getString(R.string.add_attachment)
            }
        }
        // The divider is shown only while the list has items.
        binding.vAttachmentDivider.visibility = if (getAttachmentAdapter().itemCount <= 0) View.INVISIBLE else View.VISIBLE
    }

    fun updateCcUi() {
        val tips = getString(R.string.sign_flow_sort)
        // A null cc list counts as 0 in the description.
        binding.tvCcDesc.text = String.format(tips, getCcAdapter().data?.size ?: 0)
        binding.vCcDivider.visibility = if (getCcAdapter().itemCount <= 0) View.INVISIBLE else View.VISIBLE
    }

    fun updateContractFileUi() {
        val tips = getString(R.string.sign_flow_sort)
        // Same scheme as attachments with a limit of 20: 20 files hide the add button, 19 keep it
        // with the "keep adding" label.
        binding.tvContractFilesDesc.text = String.format(tips, "${getContractFileAdapter().itemCount}/20")
        if (getContractFileAdapter().dataSize >= 20) {
            binding.tvAddContractFile.visibility = View.GONE
        } else {
            binding.tvAddContractFile.visibility = View.VISIBLE
            if (getContractFileAdapter().dataSize > 0) {
                binding.tvAddContractFile.text = getString(R.string.keep_adding)
            } else {
                binding.tvAddContractFile.text = getString(R.string.add_files)
            }
        }
        // 未编辑主题时，默认使用第一个合同文件名
        if (!subjectEdited && getContractFileAdapter().dataSize > 0) {
            val doc = getContractFileAdapter().getItemOrNull(0)
            val name = doc?.name
            lastDocName = name
            // A null name from an empty first slot clears the field.
            binding.etSubject.setText(name, TextView.BufferType.EDITABLE)
        }
    }

    /**
     * Called on the main thread. It reloads the company list and separately fetches details for
     * the current initiator's company, using an empty id when there is none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun companyStatusRefresh(event: CompanyStatusEvent) {
        loadCompanyList()
        val call = ContractApiClient.service().companyDetail(
            CompanyDetailReq(
                companyId = initiator?.companyId ?: ""
            )
        )
        val callback = CompanyRefreshCallback(this)
        AppExecutors.runOnMain { callback.onStart(call.request()) }
        call.enqueue(CallbackAdapter(callback))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun createSuccess(event: CreateSuccessEvent) {
        // A successful creation posted anywhere closes this screen.
        finish()
    }

    fun updateParticipantUi() {
        val tips = getString(R.string.sign_flow_sort)
        // The description counts the participant data, with a null list counting as 0.
        binding.tvParticipantDesc.text = String.format(tips, getParticipantAdapter().data?.size ?: 0)
    }

    /**
     * Finds the first participant with the same objId and replaces it. The `return` inside the
     * inline forEachIndexed exits replaceActor after that first match.
     */
    fun replaceActor(signatory: Actor) {
        getParticipantAdapter().data?.forEachIndexed { index, item ->
            if (item.objId == signatory.objId) {
                getParticipantAdapter().setItem(signatory, index)
                // 同步更新模板中对应节点的参与方
                template?.draftDetail?.actors?.forEachIndexed { actorIndex, templateActor ->
                    if (templateActor.nodeNo == signatory.nodeNo && (
                            templateActor.role == 1 || templateActor.role == 4
                            )
                    ) {
                        val replaced = templateActor.copy(
                            accountNo = signatory.accountNo,
                            cardNo = signatory.cardNo,
                            companyName = signatory.companyName,
                            name = signatory.name,
                            organizationCard = signatory.organizationCard
                        )
                        (template?.draftDetail?.actors as MutableList<Actor>)[actorIndex] = replaced
                    }
                }
                return
            }
        }
    }

    fun applyTemplate(info: TemplateInfo?) {
        // A null template means the user asked to clear it, which first asks for confirmation.
        if (info == null) {
            showNormalDialog(
                content = getString(R.string.clear_template_prompt),
                onConfirm = DialogClickAction(this, 0)
            )
        } else {
            // Choosing the template already in use does nothing.
            if (template?.signTemplateId == info.signTemplateId) {
                return
            }
            val signTemplateId = info.signTemplateId
            // A template without an id, or an initiator without a company id, is ignored silently
            // with no request and no message.
            if (signTemplateId != null) {
                val companyId = initiator?.companyId
                if (companyId != null) {
                    val call = ContractApiClient.service().applyTemplate(ApplyTemplateReq(companyId, signTemplateId))
                    // ApplyTemplateCallback receives the chosen TemplateInfo so it can fill the
                    // form once the server accepts it.
                    val callback = ApplyTemplateCallback(this, info)
                    AppExecutors.runOnMain { callback.onStart(call.request()) }
                    call.enqueue(CallbackAdapter(callback))
                }
            }
        }
    }

    fun switchCreator(company: CompanyInfo) {
        // The "person" marker from showCompanies gives sourceType 1 (personal). Every other entry
        // is 2 (company).
        val sourceType = if (company.companyRepresentativeAccountId == "person") 1 else 2
        val realName = dataManager.userInfo.realName
        val account = dataManager.userInfo.account
        val accountId = dataManager.userInfo.accountId
        val newInitiator = Actor(
            sourceType = sourceType,
            accountId = accountId,
            accountNo = account,
            companyId = company.companyId,
            companyName = company.companyName,
            name = realName,
        )
        // Example: a personal initiator shows the initiator prefix, the user's real name and the
        // person-role suffix; a company initiator shows the prefix and the company name only.
        val name = if (newInitiator.sourceType == 1) newInitiator.name else newInitiator.companyName
        var role = getString(R.string.contract_initiator) + name
        if (newInitiator.sourceType == 1) {
            role += getString(R.string.contract_person_role)
        }
        binding.tvCreator.text = role

        val companyAdapter = getCompanyAdapter()
        // The adapter highlights by companyCode, while the switch check below compares companyId.
        companyAdapter.selectedCompanyCode = company.companyCode
        companyAdapter.notifyDataSetChanged()

        // All resets below run only when the company id changes, so reselecting the same entry
        // only refreshes the label, the highlight and the permission.
        if (newInitiator.companyId != initiator?.companyId) {
            // 类型
            contractTypeRes = null
            setContractType(null)
            if (newInitiator.sourceType == 2) {
                // 切换为企业发起方拉取类型
                fetchContractTypes(newInitiator.companyId, object : ApiCallback<BaseResponse<ContractTypeRes>>(this) {
                    override fun onSuccess(request: Request, response: BaseResponse<ContractTypeRes>) {
                        if (response.success && response.data != null) {
                            applyDefaultType(this@InitContractActivity, response.data)
                        }
                    }

                    override fun onFailure(request: Request, throwable: Throwable) {
                    }

                    override fun onStart(request: Request) {
                    }
                })
            }
            // 模板
            if (newInitiator.sourceType == 1) {
                binding.tvTypeLabel.visibility = View.GONE
                binding.tvType.visibility = View.GONE
                binding.ivTypeArrow.visibility = View.GONE
                binding.tvChangeTemplate.visibility = View.GONE
            } else {
                binding.tvTypeLabel.visibility = View.VISIBLE
                binding.tvType.visibility = View.VISIBLE
                binding.ivTypeArrow.visibility = View.VISIBLE
                binding.tvChangeTemplate.visibility = View.VISIBLE
                binding.tvChangeTemplate.setText(R.string.use_template)
            }

            // 清空已选择的参与方&抄送方
            getParticipantAdapter().setData(null)
            getCcAdapter().setData(null)
            updateCcUi()
            // 检查发起方认证状态
            checkCreatorStatus(company)

            // 检查企业权益套餐是否可用
            val isPersonVerified = company.companyId.isEmpty() && dataManager.userInfo.status == 2
            // The product check runs only when the code's verification rule passes: personal
            // status 2 or company status 4. It is the same condition checkCreatorStatus lets
            // through.
            val isCompanyVerified = company.companyId.isNotEmpty() && company.authenticateStatus == 4
            if (isPersonVerified || isCompanyVerified) {
                checkProductAvailable(newInitiator.companyId, object : ApiCallback<BaseResponse<EmptyBody>>(this) {
                    override fun onSuccess(request: Request, response: BaseResponse<EmptyBody>) {
                        // Any successful response whose code is not "1" shows the no-product
                        // notice, worded for a person or a company. Failures are ignored.
                        if (response.success && response.code != "1") {
                            val content = if (company.companyId.isEmpty()) {
                                getString(R.string.person_no_product_content)
                            } else {
                                getString(R.string.company_no_product_content)
                            }
                            // An empty confirm text leaves only the cancel button label set.
                            showNormalDialog(
                                content = content,
                                confirmText = "",
                                cancelText = getString(R.string.cancel)
                            )
                        }
                    }

                    override fun onFailure(request: Request, throwable: Throwable) {
                    }

                    override fun onStart(request: Request) {
                    }
                })
            }
        }

        // 参与方为空时填入发起方
        if (getParticipantAdapter().itemCount == 0) {
            // The initiator is copied with a fresh objId taken from elapsedRealtimeNanos, so
            // replaceActor and other objId lookups can tell this entry from others.
            val signatory = newInitiator.copy(objId = SystemClock.elapsedRealtimeNanos()).also {
                it.markAsSigner()
            }
            getParticipantAdapter().addItem(signatory)
            updateParticipantUi()
        }

        // 切换新的发起方
        initiator = newInitiator
        // The old permission is dropped before the silent reload. Until it returns, permission is
        // null for the new initiator.
        permission = null
        // Called after initiator is replaced, so the request uses the new company id. Granted and
        // denied are both ignored here.
        loadCreatePermission(false, {}, {})
    }

    fun setDefaultDeadline() {
        // Date only, in the default locale's calendar, giving year-month-day text.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        // Three calendar months from now. Calendar clamps the day, so a 31st rolls back to the
        // last day of a shorter target month.
        calendar.add(Calendar.MONTH, 3)
        binding.tvDeadline.text = format.format(calendar.time)
        // Re-enables the deadline picker and restores its normal colour and arrow, undoing any
        // disabled state set elsewhere.
        binding.tvDeadline.isEnabled = true
        binding.tvDeadline.setTextColor(getColor(R.color.text_main_color))
        binding.ivDeadlineArrow.visibility = View.VISIBLE
    }

    fun setContractType(type: ContractType?) {
        selectedType = type
        // A null type shows an empty label.
        binding.tvType.text = type?.name ?: ""
    }

    fun uploadFile(draftId: String, fileName: String, fileType: Int, fileIndex: Int, uri: Uri) {
        // The file is sent as a single multipart part named "files", with its body streamed from
        // the uri by UriRequestBody.
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("files", fileName, UriRequestBody(applicationContext, uri))
        // Draft id, file type and file index are sent as separate text parts.
        val draftIdBody = draftId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fileTypeBody = fileType.toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fileIndexBody = fileIndex.toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The fileType string passed as the last call argument is read back in onSuccess as the
        // request's String tag to pick the target list.
        val callback = object : ApiCallback<BaseResponse<List<Doc>>>(this) {
            override fun onFailure(request: Request, throwable: Throwable) {
                ViewUtils.showToast(this@InitContractActivity, getString(R.string.failed_to_upload_file_tips))
                dismissLoadingDialog()
            }

            override fun onSuccess(request: Request, response: BaseResponse<List<Doc>>) {
                dismissLoadingDialog()
                if (response.success && response.data != null) {
                    // Tag "1" adds the returned docs to the contract-file list and "2" to the
                    // attachments. Any other tag adds nothing, although the dialog is still
                    // dismissed.
                    val type = request.tag(String::class.java)?.toInt()
                    if (type == 1) {
                        getContractFileAdapter().addData(response.data)
                        updateContractFileUi()
                    } else if (type == 2) {
                        getAttachmentAdapter().addData(response.data)
                        updateAttachmentUi()
                    }
                } else {
                    ViewUtils.showToast(this@InitContractActivity, response.message)
                }
            }

            override fun onStart(request: Request) {
                showLoadingDialog(
                    tips = getString(R.string.file_uploading),
                    cancelAction = { draftCallback = null }
                )
            }
        }
        // Keeps a reference to the most recent upload callback; each new upload replaces it.
        draftCallback = callback
        val call = ContractApiClient.service().uploadFiles(
            draftIdBody, fileTypeBody, fileIndexBody, builder.build().parts[0], fileType.toString()
        )
        AppExecutors.runOnMain { callback.onStart(call.request()) }
        call.enqueue(CallbackAdapter(callback))
    }

    /**
     * 处理窗口的回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // All branches need RESULT_OK; any other result is ignored. Request codes 101 to 111 map
        // to the actions noted on each branch.
        super.onActivityResult(requestCode, resultCode, data)
        // 合同文件
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // 101 is a contract file and 102 an attachment; both go through the same validation
            // and upload path.
            handleFilePicked(data, 1)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            // 合同附件
            handleFilePicked(data, 2)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            // 使用模板
            (data?.getSerializableExtra("template") as? TemplateInfo)?.let { selectedTemplate ->
                applyTemplate(selectedTemplate)
            }
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 104 || requestCode == 105)) {
            // 添加参与方
            (data?.getSerializableExtra("contacts") as? Actor)?.let { arrayListOf(it) }?.let { selectedContacts ->
                if (signatoryMode != 1) {
                    // 非有序签署时移除重复签署方
                    removeDuplicateActors(selectedContacts, getParticipantAdapter().data, false)
                }
                // Only non-ordered signing (signatoryMode other than 1) removes duplicates. The
                // survivors, or all picks in ordered mode, are marked as signers before being
                // added.
                selectedContacts.forEach { it.markAsSigner() }
                getParticipantAdapter().addData(selectedContacts)
                updateParticipantUi()
            }
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 106 || requestCode == 107)) {
            // 添加抄送方
            (data?.getSerializableExtra("contacts") as? Actor)?.let { arrayListOf(it) }?.let { selectedContacts ->
                val ccAdapter = getCcAdapter()
                // 移除重复抄送方
                removeDuplicateActors(selectedContacts, getCcAdapter().data, true)
                // Cc recipients are always deduplicated against the current cc list, whatever
                // ccMode is.
                ccAdapter.addData(selectedContacts)
                updateCcUi()
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 108) {
            // 修改组织账户参与方
            (data?.getSerializableExtra("contacts") as? Actor)?.let { selectedParticipant ->
                replaceActor(selectedParticipant)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 109) {
            // 修改个人账户参与方
            (data?.getSerializableExtra("contacts") as? Actor)?.let { recContact ->
                replaceActor(recContact)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            // 修改抄送方
            (data?.getSerializableExtra("contacts") as? Actor)?.let { selectedParticipant ->
                getCcAdapter().data?.forEachIndexed { index, item ->
                    if (item.objId == selectedParticipant.objId) {
                        // Replaces the first cc entry with the same objId. The `return` leaves
                        // onActivityResult, which is safe only because this is the last work in
                        // the method.
                        getCcAdapter().setItem(selectedParticipant, index)
                        return
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            // 修改合同类型
            data?.getStringExtra("id")?.let { selectedId ->
                contractTypeRes?.list?.firstOrNull {
                    // The returned id is looked up in the cached types. An id not found there, or
                    // a missing cache, leaves the selection unchanged.
                    it.id == selectedId
                }?.let {
                    setContractType(it)
                }
            }
        }
    }

    /**
     * 初始化布局与点击事件
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registers with EventBus before the binding exists. An event delivered during this method
        // would reach handlers that read binding.
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        // 布局
        val root = layoutInflater.inflate(R.layout.activity_contract_init, null, false)

        // 查找必需的子视图，缺失时抛出异常
        fun requireView(id: Int): View = root.findViewById<View>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // The binding is built by hand from the inflated root. Arguments must follow the generated
        // constructor's order, and each cast must match the view's real type or a
        // ClassCastException is thrown.
        binding = ActivityContractInitBinding(
            root as FrameLayout,
            requireView(R.id.addCcDivider),
            requireView(R.id.addFileBottom),
            requireView(R.id.addParticipantDivider),
            requireView(R.id.attachmentBarrier) as Barrier,
            requireView(R.id.ccBottom),
            requireView(R.id.deadlineLayout),
            requireView(R.id.etSubject) as FddEditText,
            requireView(R.id.groupAttachment) as Group,
            requireView(R.id.groupCc) as Group,
            requireView(R.id.groupCcAdd) as Group,
            requireView(R.id.groupParticipantAdd) as Group,
            requireView(R.id.ivClearTemplate) as TextView,
            requireView(R.id.ivDeadlineArrow) as ImageView,
            requireView(R.id.ivTypeArrow) as ImageView,
            requireView(R.id.llCreator) as LinearLayout,
            requireView(R.id.participantBarrier) as Barrier,
            requireView(R.id.participantBottom),
            requireView(R.id.rvAttachment) as RecyclerView,
            requireView(R.id.rvCc) as RecyclerView,
            requireView(R.id.rvContractFiles) as RecyclerView,
            requireView(R.id.rvParticipant) as RecyclerView,
            requireView(R.id.scrollView) as NestedScrollView,
            requireView(R.id.subjectLayout),
            requireView(R.id.tvAddAttachment) as TextView,
            requireView(R.id.tvAddCcCompany) as TextView,
            requireView(R.id.tvAddCcPerson) as TextView,
            requireView(R.id.tvAddContractFile) as TextView,
            requireView(R.id.tvAddParticipantCompany),
            requireView(R.id.tvAddParticipantCompanyText) as TextView,
            requireView(R.id.tvAddParticipantPerson),
            requireView(R.id.tvAddParticipantPersonText) as TextView,
            requireView(R.id.tvAttachmentDesc) as TextView,
            requireView(R.id.tvAttachmentLabel) as TextView,
            requireView(R.id.tvCcDesc) as TextView,
            requireView(R.id.tvCcLabel) as TextView,
            requireView(R.id.tvChangeCreator) as TextView,
            requireView(R.id.tvChangeTemplate) as TextView,
            requireView(R.id.tvContractFilesDesc) as TextView,
            requireView(R.id.tvContractFilesLabel) as TextView,
            requireView(R.id.tvCreator) as TextView,
            requireView(R.id.tvDeadline) as TextView,
            requireView(R.id.tvDeadlineLabel) as TextView,
            requireView(R.id.tvNext) as TextView,
            requireView(R.id.tvParticipantDesc) as TextView,
            requireView(R.id.tvParticipantLabel) as TextView,
            requireView(R.id.tvParticipantOrder) as TextView,
            requireView(R.id.tvSubjectLabel) as TextView,
            requireView(R.id.tvType) as TextView,
            requireView(R.id.tvTypeLabel) as TextView,
            requireView(R.id.tvUsingTemplate) as TextView,
            requireView(R.id.tvWarning) as TextView,
            requireView(R.id.typeLayout),
            requireView(R.id.vAttachmentBg),
            requireView(R.id.vAttachmentDivider),
            requireView(R.id.vCcBg),
            requireView(R.id.vCcDivider),
        )
        // The initial UI refreshes run after setContentView and before the subject watcher is
        // added, so they do not count as user edits.
        setContentView(binding.root)
        setNavTitle(getString(R.string.initiate_signing_of_local_documents))

        setDefaultDeadline()
        updateContractFileUi()
        updateAttachmentUi()
        updateParticipantUi()
        updateCcUi()
        // The watcher receives the activity so it can read and update subject state such as
        // lastDocName and subjectEdited.
        binding.etSubject.addTextChangedListener(SubjectTextWatcher(this))

        // 绑定点击事件
        listOf(
            // 签署截止时间
            binding.tvDeadline,
            // 发起方
            binding.llCreator,
            // 模板
            binding.tvChangeTemplate,
            // 参与方：顺序
            binding.tvParticipantOrder,
            // 类型
            binding.tvType,
            // 清除模板
            binding.ivClearTemplate,
            // 合同文件
            binding.tvAddContractFile,
            // 合同附件
            binding.tvAddAttachment,
            // 下一步
            binding.tvNext,
            // 参与方
            binding.tvAddParticipantPerson,
            binding.tvAddParticipantCompany,
            // 抄送
            binding.tvAddCcPerson,
            binding.tvAddCcCompany,
        ).forEach { view ->
            ViewUtils.setOnSafeClickListener(view, clickListener, 0, 2)
        }

        // Only the contract-file list uses a shared decoration field, so resetForm can later swap
        // it. The other lists get fresh decorations.
        binding.rvContractFiles.addItemDecoration(participantSpacing)
        binding.rvAttachment.addItemDecoration(GridSpacingDecoration(ViewUtils.dp(60), 0, 0, 0, false, 28))
        binding.rvCc.addItemDecoration(GridSpacingDecoration(ViewUtils.dp(16), 0, 0, 0, false, 28))
        binding.rvParticipant.addItemDecoration(ContractSpacingDecoration())

        // The first getter calls here create the adapters and attach their item listeners.
        binding.rvContractFiles.adapter = getContractFileAdapter()
        binding.rvAttachment.adapter = getAttachmentAdapter()
        binding.rvParticipant.adapter = getParticipantAdapter()
        binding.rvCc.adapter = getCcAdapter()

        binding.scrollView.setOnScrollChangeListener(ScrollChangeListener(this))

        // Starts the company list → showCompanies → switchCreator chain that sets the first
        // initiator.
        loadCompanyList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sticky events posted for the next screens are removed so they do not outlive this
        // screen. Then the subscriber is unregistered and the coroutine scope cancelled.
        EventBus.getDefault().removeStickyEvent(ContractDraftEvent::class.java)
        EventBus.getDefault().removeStickyEvent(ContractTypeRes::class.java)
        EventBus.getDefault().unregister(this)
        scope.cancel()
    }

    /**
     * 从其他页面回到本页后刷新草稿
     */
    override fun onResume() {
        super.onResume()
        // The flag is cleared before the request, so the draft is refetched once per raised event.
        // With no draft id the flag is simply cleared.
        if (needsRefresh) {
            needsRefresh = false
            val currentDraftId = draftId
            if (currentDraftId != null) {
                fetchDraftDetail(currentDraftId, DraftRefreshCallback(this, currentDraftId))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDraft(event: RefreshDraftEvent) {
        // Only marks the draft for refresh. The fetch waits until onResume, when this screen is
        // visible again.
        needsRefresh = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userInfoRefresh(event: UserInfoEvent) {
        // Refetches user info on every UserInfoEvent. UserInfoCallback receives the activity to
        // apply the result.
        val call = ContractApiClient.service().userInfo()
        val callback = UserInfoCallback(this)
        AppExecutors.runOnMain { callback.onStart(call.request()) }
        call.enqueue(CallbackAdapter(callback))
    }
}
