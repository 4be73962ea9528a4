package com.beldelia.android.ui.sign

import com.beldelia.R
import com.beldelia.base.network.BaseResponse
import extensions.showToast
import http.ApiCallback
import okhttp3.Request

/** The signature template answered: the drawing is then uploaded as the account's signature. */
class SignatureSaveCallback(private val a: HandWritingActivity) : ApiCallback<BaseResponse<Any>>(a) {
    override fun onStart(request: Request) = a.showLoadingDialog()

    override fun onSuccess(request: Request, response: BaseResponse<Any>) {
        a.dismissLoadingDialog()
        if (response.success) a.uploadSignature() else a.showToast(response.message)
    }

    override fun onFailure(request: Request, throwable: Throwable) {
        a.dismissLoadingDialog()
        a.showToast(a.getString(R.string.network_error))
    }
}
