/*
 * Fragment that shows a seal preview for the id and seal name passed as navigation arguments, and
 * starts a certificate check from its add button. onCreate injects dependencies. onCreateView sets
 * the preview request on the view model and binds the layout. onViewCreated then wires the views
 * and observers. Results from both view models reach SealPreviewObserver instances, which are told
 * apart by an integer code.
 */
package com.beldelia.android.ui.sign

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import http.CallbackAdapter
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.android.dagger.AppComponent
import com.beldelia.android.vo.CorCheckCertReq
import com.beldelia.android.vo.SealPreviewReq
import com.beldelia.base.BaseFragment
import com.beldelia.databinding.FragmentSealpreviewBinding
import executor.TaskExecutor
import javax.inject.Inject
import api.ApiClient
import seal.CertViewModel
import seal.SealPreviewArgs
import seal.SealPreviewObserver
import task.RequestStartTask
import util.onSingleClick
import viewmodel.SealPreviewViewModel

class SealPreviewFragment : BaseFragment() {

    /**
     * Supplies id and sealName, which are read when the preview request, the hint text and the
     * cert-check request are built.
     */
    val args by navArgs<SealPreviewArgs>()

    private val sealPreviewViewModel by viewModels<SealPreviewViewModel>()
    val certViewModel by viewModels<CertViewModel>()

    lateinit var binding: FragmentSealpreviewBinding
    @Inject lateinit var dataManager : DataManager

    companion object {
        const val SEAL_RESULT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext.getSystemService("dagger") as AppComponent).inject(this)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 初始化获取用户印章预览图
        sealPreviewViewModel.request.value = SealPreviewReq(args.id,args.sealName,1,"")

        // binding is lateinit and onViewCreated reads it, so it must be assigned here first.
        return inflater.inflate(R.layout.fragment_sealpreview, container, false).also { view ->
            binding = FragmentSealpreviewBinding.bind(view)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.tvAddHint.text = "即将为您生成“" +args.sealName+"”签署所需的印章"
        binding.etSealName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The watcher fires only on edits, so the button and clear icon keep their layout
                // state until the text first changes.
                binding.btAdd.isEnabled = !binding.etSealName.text.isEmpty()
                binding.imgClear.visibility = if (binding.etSealName.text.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        })

        binding.imgClear.onSingleClick { binding.etSealName.text.clear() }

        binding.ivBack.onSingleClick { findNavController().navigateUp() }

        // 校验证书
        binding.btAdd.onSingleClick(5000) {
            val params = CorCheckCertReq("1", args.id)
            val callCheckCert = ApiClient.getService().checkCert(params)
            val callback = CheckCertCallback(this)
            // The same callback instance is given to the start task and, through CallbackAdapter,
            // to the enqueued call.
            TaskExecutor.execute(RequestStartTask(callback, callCheckCert))
            callCheckCert.enqueue(CallbackAdapter(callback))
        }

        // Bound to viewLifecycleOwner so the observer is dropped when the view is destroyed; the
        // seal result uses SEAL_RESULT (0) and the cert result uses 1.
        sealPreviewViewModel.sealResult.observe(viewLifecycleOwner, SealPreviewObserver(this, SEAL_RESULT))

        certViewModel.certResult.observe(viewLifecycleOwner, SealPreviewObserver(this, 1))
    }

}
