/*
 * Captures a handwritten signature on a signature pad and turns it into an SVG data URI of the
 * form "data:image/svg+xml;base64,…", which it returns to the caller as the "SVGBase64" result
 * extra. The save button takes one of two paths: when the pad has strokes and the activity was
 * opened with "fromSignPage", it returns the URI directly, along with any "actionInfo". Otherwise
 * it requests a signature template handled by SignatureSaveCallback. uploadSignature instead sends
 * the URI to the server, and UploadSignatureCallback returns it only after a successful response.
 */
package com.beldelia.android.ui.sign

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.view.View
import com.beldelia.R
import com.beldelia.android.vo.SvgUploadReq
import com.beldelia.base.BaseActivity
import com.beldelia.base.network.BaseResponse
import com.beldelia.databinding.ActivitySignatureBinding
import com.github.gcacace.signaturepad.views.SignaturePad
import extensions.setOnClick
import extensions.setOnClickWithDelay
import extensions.showToast
import okhttp3.Request
import executor.TaskExecutor
import http.ApiCallback
import http.CallbackAdapter
import api.ApiClient
import task.RequestStartTask

class HandWritingActivity : BaseActivity() {
    /**
     * Set in onCreate and read by uploadSignature and the listeners, so none of them may run
     * before onCreate.
     */
    private lateinit var binding : ActivitySignatureBinding

    //验证上传手写签名的网络请求回调
    inner class UploadSignatureCallback(private val encodedSvg : String): ApiCallback<BaseResponse<Any>>(this@HandWritingActivity){
        /**
         * The loading dialog opened in onStart is closed first on every response, whether or not
         * it succeeded.
         */
        override fun onSuccess(request: Request, response: BaseResponse<Any>) {
            dismissLoadingDialog()
            if (response.success) {
                //回传手写签名给签署页面
                val intent = Intent()
                // Uses the same key as the save button's direct path, so the caller reads one
                // extra whichever path produced the result.
                intent.putExtra("SVGBase64", encodedSvg)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                //上传失败，提示返回信息
                showToast(response.message)
            }
        }
        /**
         * On a network error the activity stays open and keeps the drawn signature, so the user
         * can try again.
         */
        override fun onFailure(request: Request, throwable: Throwable) {dismissLoadingDialog(); showToast(getString(R.string.network_error))}
        override fun onStart(request: Request) {showLoadingDialog()}
    }

    //上传手写签名，成功后回传给签署页面
    fun uploadSignature() {
        // With an empty pad nothing is sent, no dialog appears and the activity stays open.
        if (!binding.signaturePad.isEmpty) {
            val svgString = binding.signaturePad.signatureSvg
            val svgBytes = svgString.toByteArray()
            // NO_WRAP keeps the Base64 on one line, as a data URI needs. For example, the UTF-8
            // bytes of "<svg/>" encode to "PHN2Zy8+".
            val svgBase64 = Base64.encodeToString(svgBytes, Base64.NO_WRAP)
            val encodedSvg = "data:image/svg+xml;base64,$svgBase64"
            val call = ApiClient.getService().uploadSvg(SvgUploadReq(encodedSvg))
            val callBack = UploadSignatureCallback(encodedSvg)
            // The request is passed to TaskExecutor as a RequestStartTask and then enqueued. Both
            // use the same callback, so onStart, onSuccess and onFailure all reach this activity.
            TaskExecutor.execute(RequestStartTask(callBack, call))
            call.enqueue(CallbackAdapter(callBack))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to false when the extra is absent, so every save then goes to the template
        // request branch.
        val fromSignPage = intent.getBooleanExtra("fromSignPage", false)

        binding = ActivitySignatureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setNavTitle(getString(R.string.hand_write))

        // Stroke width on the pad varies between these two bounds.
        binding.signaturePad.setMinWidth(3f)
        binding.signaturePad.setMaxWidth(7f)

        // Shows the prompt and restyles the clear and save buttons while signing, and undoes this
        // when the pad is cleared.
        binding.signaturePad.setOnSignedListener(object :SignaturePad.OnSignedListener{
            override fun onStartSigning() {
                binding.tvPrompt.visibility = View.VISIBLE
                binding.tvClean.setTextColor(Color.parseColor("#FF9EA0A3"))
                binding.tvSave.setBackgroundResource(R.drawable.shape_light_blue)
            }

            override fun onSigned() {}

            override fun onClear() {
                binding.tvPrompt.visibility = View.INVISIBLE
                binding.tvClean.setTextColor(Color.BLACK)
                binding.tvSave.setBackgroundResource(R.drawable.bg_button)
            }

        })


        //清除
        binding.tvClean.setOnClick {
            binding.signaturePad.clear()
        }

        /**
         * 保存
         */
        binding.tvSave.setOnClickWithDelay(5000) {
            // Both conditions are needed to return locally. The else branch also runs when the pad
            // is empty.
            if (!binding.signaturePad.isEmpty && fromSignPage ) {
                val svgString = binding.signaturePad.signatureSvg
                val svgBytes = svgString.toByteArray()
                val svgBase64 = Base64.encodeToString(svgBytes, Base64.NO_WRAP)
                val encodedSvg = "data:image/svg+xml;base64,$svgBase64"

                val intent = Intent()
                intent.putExtra("SVGBase64", encodedSvg)
                // 获取 Intent 中的 Parcelable 数据
                val actionInfo = this.intent?.getParcelableExtra<Parcelable>("actionInfo")
                intent.putExtra("actionInfo", actionInfo)

                setResult(RESULT_OK, intent)
                finish()
            }else{
                // No signature data is sent here. SignatureSaveCallback handles the response.
                val call = ApiClient.getService().fetchSignatureTemplate()
                val callBack = SignatureSaveCallback(this)
                TaskExecutor.execute(RequestStartTask(callBack, call))
                call.enqueue(CallbackAdapter(callBack))
            }
        }
    }
}
