/*
 * Shows one contract record and reloads it when told to. On creation it reads the record id from
 * the launching intent and injects its dependencies. It then attaches three observers, for detail,
 * accounts and signers, each with its own code, and sets `requestData` to start the first load.
 * EventBus events and activity results later call `fetchDetail` again with the current `recordId`,
 * some of them setting `needsRefresh` first. `openSignView` chooses the record and company from
 * the signer or account lists and opens the signing pager.
 */
package com.beldelia.android.ui.sign

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.android.vo.Account
import com.beldelia.android.vo.ContractDetailReq
import com.beldelia.android.vo.ContractDetailRes
import com.beldelia.android.vo.DetailContractTargetsItem
import com.beldelia.base.BaseActivity
import com.beldelia.databinding.ActivityContractDetailBinding
import observers.ContractDetailObserver
import viewmodel.ContractDetailViewModel
import event.DetailRefreshEvent
import event.UserInfoRefreshEvent
import event.SignReceiveRefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.beldelia.android.dagger.AppComponent
import viewutil.ViewUtils
import adapter.ContractAdapter
import adapter.DetailFileAdapter
import adapter.JobHelper
import adapter.SignerAdapter
import adapter.UserInfoAdapter
import javax.inject.Inject

class ContractDetailActivity : BaseActivity() {

    /**
     * Filled by `appComponent.inject` in `onCreate`, so `userAdapter` must not be touched before
     * that call, because its lazy initializer reads `dataManager.userInfo`.
     */
    @Inject
    lateinit var dataManager: DataManager
    val viewModel by viewModels<ContractDetailViewModel>()

    val fileAdapter by lazy {
        DetailFileAdapter().apply {
            setItemListener(FileItemClickListener(this@ContractDetailActivity))
        }
    }
    val contractAdapter by lazy {
        ContractAdapter().apply {
            setItemListener(ContractItemClickListener(this@ContractDetailActivity))
        }
    }
    val userAdapter by lazy {
        UserInfoAdapter(
            dataManager.userInfo
        )
    }
    lateinit var binding: ActivityContractDetailBinding
    val jobHelper by lazy { JobHelper() }
    val signerAdapter by lazy {
        SignerAdapter().apply {
            setItemListener(SignerItemClickListener(this@ContractDetailActivity))
        }
    }
    /**
     * Set in `onCreate` from the "id" extra, or "" if it is absent. `openSignView` can overwrite
     * it, and every later `fetchDetail` uses the overwritten value.
     */
    lateinit var recordId: String
    lateinit var contractId: String
    private var companyName: String? = ""
    private var companyId: String? = ""

    val ccTargets: ArrayList<DetailContractTargetsItem> = ArrayList()
    val fillerTargets: ArrayList<DetailContractTargetsItem> = ArrayList()
    var currentTarget: DetailContractTargetsItem? = null
    val signerTargets: ArrayList<DetailContractTargetsItem> = ArrayList()
    var accounts: List<Account> = ArrayList()
    /**
     * Starts true. It is set to true again before the reloads from `detailRefresh`,
     * `userInfoRefresh` and request code 7, but not before those from request code 1 or
     * `SignReceiveRefreshEvent`.
     */
    var needsRefresh = true

    var contractDetail: ContractDetailRes? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun detailRefresh(event: DetailRefreshEvent) {
        needsRefresh = true
        viewModel.fetchDetail(ContractDetailReq(recordId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 shows a refusal message and then reloads. A "status" extra equal to 0
        // selects `refusal_fill_success`; any other value, such as 1, selects
        // `refusal_sign_success`.
        if (resultCode == RESULT_OK && requestCode == 1) {
            @Suppress("DEPRECATION")
            val isFillOperation = data!!.extras!!.get(
                "status"
            ) == 0
            ViewUtils.showMessage(
                this,
                getString(
                    if (isFillOperation) R.string.refusal_fill_success
                    else R.string.refusal_sign_success
                )
            )
            viewModel.fetchDetail(ContractDetailReq(recordId))
        }
        // Request code 7 only flags a refresh and reloads the detail, with no message.
        if (resultCode == RESULT_OK && requestCode == 7) {
            needsRefresh = true
            viewModel.fetchDetail(ContractDetailReq(recordId))
        }
    }

    companion object {
        /**
         * The observer code for the detail result. The accounts and signer observers are given 1
         * and 2.
         */
        const val DETAIL_RESULT = 0
        /**
         * 签署文件
         */
        fun ContractDetailActivity.openSignView(
            canSign: Boolean,
            isManager: Boolean = false,
            justRead: Boolean = false,
            contractFileId: String = ""
        ) {
            // The record and company are replaced only when there is at least one signer target.
            // Otherwise the current `recordId`, `companyName` and `companyId` are passed on
            // unchanged.
            if (signerTargets.size > 0) {
                // If the first signer has a null or empty `companyId`, its own id and company
                // fields are used. Otherwise the first account supplies them. With no accounts,
                // `recordId` becomes "" and both company fields become null.
                if (TextUtils.isEmpty(signerTargets.getOrNull(0)?.companyId)) { //个人签署
                    recordId = signerTargets.getOrNull(0)?.id ?: ""
                    companyId = signerTargets.getOrNull(0)?.companyId
                    companyName = signerTargets.getOrNull(0)?.companyName
                } else {//代签签署方为个人或者企业
                    recordId = accounts.getOrNull(0)?.id ?: ""
                    companyName = accounts.getOrNull(0)?.companyName
                    companyId = accounts.getOrNull(0)?.companyId
                }
            }
            ContractSignViewPagerActivity.start(
                this,
                contractId,
                recordId,
                companyName,
                companyId,
                isManager = isManager,
                justRead = justRead,
                contractFileId = contractFileId
            )
        }

        /**
         * 合同详情
         */
        fun start(context: Context, id: String) {
            // The id goes under the "id" key, which `onCreate` reads back into `recordId`.
            val intent = Intent(context, ContractDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("id", id)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with `unregister` in `onDestroy`, so the `@Subscribe`
        // methods only receive events while the activity exists.
        EventBus.getDefault().register(this)
        binding = ActivityContractDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection must come before anything reads `dataManager`, including the lazy
        // `userAdapter`.
        val appComponent = applicationContext.getSystemService("dagger") as AppComponent
        appComponent.inject(this)
        setNavTitle(getString(R.string.file_details))
        //获取传递的参数
        recordId = intent.getStringExtra("id") ?: ""
        viewModel.detailResult.observe(
            this, ContractDetailObserver(
                this, DETAIL_RESULT
            )
        )
        viewModel.accountsResult.observe(
            this, ContractDetailObserver(
                this, 1
            )
        )
        viewModel.signerResult.observe(
            this, ContractDetailObserver(
                this, 2
            )
        )

        // Setting `requestData` starts the initial load. Later reloads go through `fetchDetail`
        // instead.
        viewModel.requestData.value = ContractDetailReq(recordId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears any sticky `ContractDetailRes` event, so a later subscriber does not receive this
        // screen's stale detail.
        EventBus.getDefault().removeStickyEvent(
            ContractDetailRes::class.java
        )
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshContractList(event: SignReceiveRefreshEvent) {
        viewModel.fetchDetail(ContractDetailReq(recordId))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userInfoRefresh(event: UserInfoRefreshEvent) {
        needsRefresh = true
        viewModel.fetchDetail(ContractDetailReq(recordId))
    }
}
