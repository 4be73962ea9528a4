/*
 * Shows the signed-in user's companies and lets them open a company, create one or join one.
 * onCreate builds the list adapter with a header and a footer, and it wires the view model's
 * company list and load state to observers. A first refresh then loads the data. Create and join
 * are gated by checkRealNameStatus. Certification results come back to onActivityResult, which
 * refreshes the user and then opens the screen that was first asked for. The activity stays
 * registered on the EventBus from onCreate to onDestroy, so a CompanyRefreshEvent reloads the list
 * at any time in between.
 */
package com.beldelia.android.ui.user

import adapter.UserCompanyAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.activity.viewModels
import api.ApiClient
import http.CallbackAdapter
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.android.ui.sign.CompanyCreateActivity
import com.beldelia.android.ui.sign.JoinCompanyActivity
import com.beldelia.base.BaseActivity
import company.CompanyAuthFail
import company.CompanyAuthSuccess
import company.CompanySelectFail
import company.CompanySelectSuccess
import company.GoCertificationListener
import company.UserCompaniesViewModel
import com.beldelia.databinding.ActivityCompaniesBinding
import com.beldelia.android.dagger.AppComponent
import event.CompanyRefreshEvent
import executor.TaskExecutor
import extensions.onClick
import javax.inject.Inject
import task.RequestStartTask
import listener.RealNameDetailsClickListener
import listener.LoadStateObserver
import observers.CompanyListObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import request.ProgressCallback

/**
 * desc   : 我的企业
 */
class UserCompaniesActivity : BaseActivity() {
    /**
     * Injected through AppComponent in onCreate. checkRealNameStatus reads userInfo.status from
     * it, so injection must have run before any footer click.
     */
    @Inject lateinit var dataManager: DataManager
    lateinit var binding: ActivityCompaniesBinding
    private val viewModel by viewModels<UserCompaniesViewModel>()

    /**
     * Delivered on the main thread only while the activity is registered. Any CompanyRefreshEvent
     * reloads the list, stamped with the current elapsed realtime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun detailRefresh(@Suppress("UNUSED_PARAMETER") event: CompanyRefreshEvent) {
        viewModel.refresh(SystemClock.elapsedRealtime())
    }

    /**
     * Codes 1 and 2 are results from the create and join screens, and they reload the list. Codes
     * 11 and 22 are the codes handed to the certification prompt. When either comes back OK, user
     * info is refreshed and the screen first asked for opens: 11 opens create with code 1, and 22
     * opens join with code 2. That screen's own result then arrives here as 1 or 2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            viewModel.refresh(SystemClock.elapsedRealtime())
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            viewModel.refreshUser(SystemClock.elapsedRealtime())
            startActivityForResult(Intent(this, CompanyCreateActivity::class.java), 1)
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            viewModel.refreshUser(SystemClock.elapsedRealtime())
            startActivityForResult(Intent(this, JoinCompanyActivity::class.java), 2)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so events are only received during the
        // activity's lifetime.
        EventBus.getDefault().register(this)
        binding = ActivityCompaniesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        (applicationContext.getSystemService("dagger") as AppComponent).inject(this)
        setNavTitle(getString(R.string.my_business))
        // The adapter starts without data. Rows arrive later through CompanyListObserver.
        val adapter = UserCompanyAdapter(null)
        val header: View = layoutInflater.inflate(R.layout.header_my_company, binding.recyclerView, false)
        adapter.addHeaderView(header)
        val footer: View = layoutInflater.inflate(R.layout.footer_company, binding.recyclerView, false)
        footer.findViewById<View>(R.id.ll_gotoCreate).onClick {
            // If certification is still needed, 11 goes to the prompt instead of the create screen
            // opening.
            if (checkRealNameStatus(this@UserCompaniesActivity, 11)) {
                startActivityForResult(
                    Intent(applicationContext, CompanyCreateActivity::class.java),
                    1
                )
            }
        }
        footer.findViewById<View>(R.id.ll_gotoJoin).onClick {
            if (checkRealNameStatus(this@UserCompaniesActivity, 22)) {
                startActivityForResult(
                    Intent(applicationContext, JoinCompanyActivity::class.java),
                    2
                )
            }
        }
        adapter.addFooterView(footer)
        // Statuses 1, 2, 3 and 6 fetch company info and use the select handlers. Statuses 0 and 5
        // send the same request but use the auth handlers. Any other status does nothing on click.
        adapter.onItemClick = { _, _, account ->
            when (account.authenticateStatus) {
                1, 2, 3, 6 -> {
                    val companyId = account.companyId
                    val onSuccess = CompanySelectSuccess(this, account)
                    val onFail = CompanySelectFail(this)
                    val call = ApiClient.getService().getCompanyInfo(companyId)
                    val callback = ProgressCallback(this, true, onSuccess, onFail)
                    // RequestStartTask is given the same callback and call, and it is submitted
                    // before the call is enqueued.
                    TaskExecutor.execute(RequestStartTask(callback, call))
                    call.enqueue(CallbackAdapter(callback))
                }
                0, 5 -> {
                    val companyId = account.companyId
                    val onSuccess = CompanyAuthSuccess(this, account)
                    val onFail = CompanyAuthFail(this)
                    val call = ApiClient.getService().getCompanyInfo(companyId)
                    val callback = ProgressCallback(this, true, onSuccess, onFail)
                    TaskExecutor.execute(RequestStartTask(callback, call))
                    call.enqueue(CallbackAdapter(callback))
                }
            }
        }
        binding.recyclerView.adapter = adapter
        // The observers are attached before the first refresh, so its result reaches the adapter
        // and the load-state handling.
        viewModel.companies.observe(this, CompanyListObserver(this, adapter))
        viewModel.loadState.observe(this, LoadStateObserver(this))
        viewModel.refresh(SystemClock.elapsedRealtime())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Returns true only for user status 2. Status 1 shows an under-review dialog whose button
         * opens the real-name details. Any other status shows a go-to-certification dialog that
         * carries requestCode. A false result tells the caller not to open its screen.
         */
        fun checkRealNameStatus(activity: UserCompaniesActivity, requestCode: Int): Boolean {
            when (activity.dataManager.userInfo.status) {
                1 -> {
                    activity.showNormalDialog(
                        activity.getString(R.string.certification_review_underway),
                        activity.getString(R.string.certification_material_under_review),
                        activity.getString(R.string.see_details),
                        RealNameDetailsClickListener(activity)
                    )
                    return false
                }
                2 -> return true
                else -> {
                    val title = activity.getString(R.string.realName_verified)
                    val content = activity.getString(R.string.realName_verified_content)
                    val go = activity.getString(R.string.go_to_certification)
                    activity.showNormalDialog(
                        title, content, go,
                        GoCertificationListener(activity, requestCode)
                    )
                    return false
                }
            }
        }
    }
}
