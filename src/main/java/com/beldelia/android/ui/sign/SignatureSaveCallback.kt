/*
 * Wraps the signature template call in a loading dialog, which opens when the request starts and
 * closes on either outcome.
 */
package com.beldelia.android.ui.sign

import com.beldelia.R
import com.beldelia.base.network.BaseResponse
import extensions.showToast
import http.ApiCallback
import okhttp3.Request

/** The signature template answered: the drawing is then uploaded as the account's signature. */
class SignatureSaveCallback(private val handWritingActivity: HandWritingActivity) : ApiCallback<BaseResponse<Any>>(handWritingActivity) {
    override fun onStart(request: Request) = handWritingActivity.showLoadingDialog()

    override fun onSuccess(request: Request, response: BaseResponse<Any>) {
        handWritingActivity.dismissLoadingDialog()
        // Only a successful answer starts uploadSignature; otherwise the server's message is shown
        // and nothing is uploaded.
        if (response.success) handWritingActivity.uploadSignature() else handWritingActivity.showToast(response.message)
    }

    override fun onFailure(request: Request, throwable: Throwable) {
        handWritingActivity.dismissLoadingDialog()
        handWritingActivity.showToast(handWritingActivity.getString(R.string.network_error))
    }
}
