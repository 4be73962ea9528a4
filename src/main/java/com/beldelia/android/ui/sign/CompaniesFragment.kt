/*
 * Lists the user's companies in a RecyclerView with a header, plus a footer that opens the create
 * or join company screens. The view model's companies live data feeds the adapter through
 * CompanyListObserver. Refresh is called with the current elapsed-realtime time when the view is
 * created and when a started screen returns RESULT_OK. Tapping a company fetches its info from the
 * API, and ProgressCallback passes the outcome to CompanyLoadedHandler or
 * CompanyLoadFailedHandler, both of which get this fragment.
 */
package com.beldelia.android.ui.sign

import adapter.UserCompanyAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import api.ApiClient
import request.ProgressCallback
import com.beldelia.R
import com.beldelia.base.BaseActivity
import com.beldelia.base.BaseFragment
import com.beldelia.databinding.FragmentCompaniesBinding
import extensions.onClick
import http.CallbackAdapter
import signing.CompanyListObserver
import signing.CompanyLoadFailedHandler
import signing.CompanyLoadedHandler
import task.RequestStartTask
import util.CommonDialog
import executor.TaskExecutor
import company.UserCompaniesViewModel

class CompaniesFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so the list state outlives view recreation but not the fragment.
     */
    private val viewModel: UserCompaniesViewModel by viewModels()
    private lateinit var binding: FragmentCompaniesBinding
    private lateinit var headerView: View

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Any RESULT_OK reloads the list, whatever the request code (1 from create, 2 from
            // join).
            resultCode == Activity.RESULT_OK -> viewModel.refresh(SystemClock.elapsedRealtime())
            resultCode == Activity.RESULT_OK && requestCode == 1 -> viewModel.refresh(SystemClock.elapsedRealtime())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCompaniesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = UserCompanyAdapter(false)
        // Inflated against the list as parent without attaching it, so the adapter decides where
        // the header goes.
        headerView = layoutInflater.inflate(R.layout.header_company, binding.rvList, false)
        adapter.addHeaderView(headerView)
        layoutInflater.inflate(R.layout.footer_company, binding.rvList, false).run {
            findViewById<View>(R.id.ll_gotoCreate).onClick {
                this@CompaniesFragment.startActivityForResult(
                    Intent(requireActivity(), CompanyCreateActivity::class.java),
                    1
                )
            }
            findViewById<View>(R.id.ll_gotoJoin).onClick {
                this@CompaniesFragment.startActivityForResult(
                    Intent(requireActivity(), JoinCompanyActivity::class.java),
                    2
                )
            }
            adapter.addFooterView(this)
        }
        // The host activity must be a BaseActivity or the cast throws. The same callback is handed
        // to TaskExecutor inside a RequestStartTask, and is also enqueued on the call through
        // CallbackAdapter.
        adapter.onItemClick = { _, _, account ->
            val baseActivity = activity as BaseActivity
            val companyId = account.companyId
            val call = ApiClient.getService().getCompanyInfo(companyId)
            val callback = ProgressCallback(
                baseActivity,
                true,
                CompanyLoadedHandler(this, account),
                CompanyLoadFailedHandler(this)
            )
            TaskExecutor.execute(RequestStartTask(callback, call))
            call.enqueue(CallbackAdapter(callback))
        }
        binding.ivClose.onClick { requireActivity().finish() }
        binding.rvList.adapter = adapter
        viewModel.companies.observe(viewLifecycleOwner, CompanyListObserver(adapter, this))
        viewModel.refresh(SystemClock.elapsedRealtime())
    }


    /**
     * Shows a one-button dialog, with authReason as the title and status as the message.
     */
    fun showCompanyDialog(status: String, authReason: String) {
        requireActivity().let {
            CommonDialog.show(
                context = it,
                title = authReason,
                message = status,
                cancelTitle = "",
                confirmTitle = it.getString(R.string.i_see),
            )
        }
    }
}
