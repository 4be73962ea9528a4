/*
 * Offers two buttons. Send asks the server to text a signing code for the contract named by the
 * "contractId" extra, and Confirm hands the typed code back to the caller. The code is not checked
 * with the server here; it only goes back in the result.
 */
package com.beldelia.android.ui.sign

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import api.ApiClient
import com.beldelia.R
import com.beldelia.android.vo.SendSignSmsReq
import com.beldelia.base.BaseActivity
import com.beldelia.base.network.BaseResponse
import extensions.showToast
import http.ApiCallback
import http.CallbackAdapter
import okhttp3.Request

/** SMS check before signing: sends the code, returns it as "smsCode" (request 1 of the signing page). */
class SignVerifyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_verify)
        setNavTitle(getString(R.string.sign_verify_title))
        val etCode = findViewById<EditText>(R.id.etCode)
        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            // A missing extra puts a null contractId in the request.
            ApiClient.getService().sendSignSms(SendSignSmsReq(contractId = intent.getStringExtra("contractId")))
                .enqueue(CallbackAdapter(object : ApiCallback<BaseResponse<Any>>(this) {
                    // The server's message is shown whatever its success flag says.
                    override fun onSuccess(request: Request, response: BaseResponse<Any>) = showToast(response.message)
                    override fun onFailure(request: Request, throwable: Throwable) = showToast(getString(R.string.network_error))
                }))
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            val code = etCode.text.toString().trim()
            // An empty code keeps the screen open and shows the hint.
            if (code.isEmpty()) return@setOnClickListener showToast(getString(R.string.sms_code_hint))
            setResult(RESULT_OK, Intent().putExtra("smsCode", code))
            finish()
        }
    }
}
