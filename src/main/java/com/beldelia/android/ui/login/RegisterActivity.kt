/*
 * Registration with an SMS code gated by a captcha. Tapping Get code checks the phone format and
 * starts the captcha flow. The SDK then calls onButtonClick, which fetches the captcha parameters
 * from the server and opens the challenge. The solved challenge comes back in onDialogResult and
 * is sent with the phone to sendCode. Registering needs the agreement tick and sends the phone,
 * the md5Upper password and the code.
 */
package com.beldelia.android.ui.login

import android.content.Context
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import api.ApiClient
import api.send
import com.beldelia.R
import com.beldelia.android.vo.GeetestRes
import com.beldelia.android.vo.RegisterReq
import com.beldelia.android.vo.SendCodeReq
import com.beldelia.base.BaseActivity
import com.beldelia.base.network.EmptyBody
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import extensions.setOnClick
import extensions.showToast
import org.json.JSONObject
import util.JsonUtil
import util.PhoneUtil
import util.md5Upper

/** Register: phone, the code the server sends (after the captcha), password and the agreement tick. */
class RegisterActivity : BaseActivity() {
    /**
     * Assigned after the listener is built. The listener only uses it in callbacks that run after
     * startCustomFlow, so it is set by then.
     */
    private lateinit var gt3GeetestUtils: GT3GeetestUtils
    private val gT3ConfigBean = GT3ConfigBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setNavTitle(getString(R.string.register))
        val etAccount = findViewById<EditText>(R.id.etAccount)
        val etCode = findViewById<EditText>(R.id.etCode)
        val etPassword = findViewById<EditText>(R.id.etPassword)
        val cbAgreement = findViewById<CheckBox>(R.id.cbAgreement)
        setAgreementText(this, cbAgreement)
        gT3ConfigBean.listener = object : GT3Listener() {
            override fun onButtonClick() = ApiClient.getService().captchaInit(EmptyBody()).send {
                val captcha = it.data
                if (!it.success || captcha == null) return@send showToast(it.message)
                // The server's captcha answer is copied into the config's api1Json before
                // getGeetest opens the challenge.
                gT3ConfigBean.api1Json = JSONObject().put("success", captcha.success).put("challenge", captcha.challenge)
                    .put("gt", captcha.gt).put("new_captcha", captcha.newCaptcha)
                gt3GeetestUtils.getGeetest()
            }

            override fun onDialogResult(result: String?) {
                // An answer that does not parse ends the flow without a message.
                val geetestRes = JsonUtil.fromJson(result, GeetestRes::class.java) ?: return
                // The phone field is read again here, at the moment the captcha is solved.
                val req = SendCodeReq(1, etAccount.text.trim().toString(), geetestRes.geetest_challenge, geetestRes.geetest_validate, geetestRes.geetest_seccode, 1)
                ApiClient.getService().sendCode(req).send { showToast(if (it.success) getString(R.string.code_sent) else it.message) }
            }

            // The remaining listener callbacks are overrides that do nothing.
            override fun onReceiveCaptchaCode(i: Int) {}
            override fun onStatistics(result: String?) {}
            override fun onClosed(i: Int) {}
            override fun onSuccess(result: String?) {}
            override fun onFailed(error: GT3ErrorBean?) {}
        }
        gt3GeetestUtils = GT3GeetestUtils(this)
        // The config, listener included, is complete before init receives it.
        gt3GeetestUtils.init(gT3ConfigBean)
        findViewById<TextView>(R.id.tvGetCode).setOnClick {
            if (PhoneUtil.isPhoneNumber(etAccount.text.trim().toString())) gt3GeetestUtils.startCustomFlow()
            else showToast(getString(R.string.please_enter_the_correct_phone_number))
        }
        findViewById<TextView>(R.id.btRegister).setOnClick {
            // Without the tick nothing is sent; the user only sees a toast.
            if (!cbAgreement.isChecked) return@setOnClick showToast(getString(R.string.agreement_required))
            val req = RegisterReq(etAccount.text.trim().toString(), etPassword.text.toString().md5Upper(), etCode.text.trim().toString())
            ApiClient.getService().register(req).send {
                showToast(if (it.success) getString(R.string.registered) else it.message)
                if (it.success) finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the captcha helper together with the activity.
        gt3GeetestUtils.destory()
    }

    companion object {
        /** The agreement line (user agreement and privacy policy) of the register and login screens. */
        fun setAgreementText(context: Context, textView: TextView) {
            textView.text = context.getString(R.string.agreement_text)
        }
    }
}
