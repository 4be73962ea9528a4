/*
 * Drives the certificate check for SealPreviewFragment. The loading dialog opens when the request
 * starts and closes on either outcome. Both outcomes land in the same LiveData, with a network
 * failure arriving as a BaseResponse that carries only the error text.
 */
package com.beldelia.android.ui.sign

import com.beldelia.R
import com.beldelia.android.vo.CheckValidCertificateResp
import com.beldelia.base.BaseActivity
import com.beldelia.base.network.BaseResponse
import http.ApiCallback
import okhttp3.Request

/** The company certificate check behind the loading dialog; its answer goes to the fragment's certResult. */
class CheckCertCallback(private val fragment: SealPreviewFragment) : ApiCallback<BaseResponse<CheckValidCertificateResp>>(fragment.activity) {
    /**
     * requireActivity throws if the fragment is detached, and the cast needs the host activity to
     * be a BaseActivity.
     */
    override fun onStart(request: Request) = (fragment.requireActivity() as BaseActivity).showLoadingDialog()

    override fun onSuccess(request: Request, response: BaseResponse<CheckValidCertificateResp>) {
        (fragment.requireActivity() as BaseActivity).dismissLoadingDialog()
        fragment.certViewModel.certResult.value = response
    }

    override fun onFailure(request: Request, throwable: Throwable) {
        (fragment.requireActivity() as BaseActivity).dismissLoadingDialog()
        fragment.certViewModel.certResult.value = BaseResponse(message = fragment.getString(R.string.network_error))
    }
}
