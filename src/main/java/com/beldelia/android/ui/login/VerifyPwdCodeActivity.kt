/*
 * Password-recovery screen where the user enters a verification code sent to the account passed in
 * the "account" extra. A Geetest captcha flow starts as soon as the screen opens, and again
 * whenever the code or voice resend link is tapped. `flowType` records which link started the
 * flow. Typing a code enables the confirm button, which pushes a `CheckFindBackPwdSmsCodeRes` into
 * the view model's `checkResult`. Three view-model LiveData are observed through
 * `ViewModelObserver` with tags 0, 1 and 2. The captcha dialog is dismissed in `finish`, and the
 * captcha utility and any countdown are released in `onDestroy`.
 */
package com.beldelia.android.ui.login

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import extensions.setOnClick
import loginui.GeetestListener
import loginui.ViewModelObserver
import com.beldelia.R
import com.beldelia.android.dagger.AppComponent
import com.beldelia.android.vo.CheckFindBackPwdSmsCodeRes
import com.beldelia.base.BaseActivity
import com.beldelia.databinding.ActivityVerifypwdcodeBinding
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3GeetestUtils
import com.google.gson.Gson
import viewmodel.FindBackPwdViewModel
import util.format

class VerifyPwdCodeActivity: BaseActivity() {

    companion object {
        /**
         * Tag 0 passed to the `ViewModelObserver` for `sendCodeResult`; the state and error
         * observers use the literal tags 1 and 2.
         */
        val SEND_CODE_RESULT = 0
    }

    val viewModel: FindBackPwdViewModel by viewModels()

    lateinit var account: String

    lateinit var binding: ActivityVerifypwdcodeBinding

    override fun finish() {
        // `gt3GeetestUtils` is lateinit and only assigned partway through `onCreate`, so reading
        // it before then would throw; the `isInitialized` check guards a `finish` that happens
        // earlier.
        if(this::gt3GeetestUtils.isInitialized){
            gt3GeetestUtils.dismissGeetestDialog()
        }
        super.finish()
    }


    val gson = Gson()

    lateinit var gt3GeetestUtils: GT3GeetestUtils
    lateinit var gT3ConfigBean: GT3ConfigBean
    // Which code request the captcha flow was started for: 1 from tvCode, 2 from tvYuyin
    var flowType = 1
    lateinit var countDownTimer : CountDownTimer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty string, so `account` is never null.
        account = intent.getStringExtra("account").orEmpty()

        binding = ActivityVerifypwdcodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        (applicationContext.getSystemService("dagger") as AppComponent).inject(this)


        hideTitleBar()

        binding.ivBack.setOnClick {
            finish()
        }

        binding.tvCodeHint.text = "${getString(R.string.verifyCode_hint)} ${account.format()}"

        binding.etCode.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if(s != null){
                    // The button stays enabled only while the field holds text; the click handler
                    // checks again for an empty field.
                    binding.btLogin.isEnabled = binding.etCode.text.isNotEmpty()
                }

            }

        })

        // This handler reads `gt3GeetestUtils`, which is assigned further down in `onCreate`;
        // clicks can only arrive after `onCreate` returns, so it is set by then.
        binding.tvCode.setOnClick {
            flowType = 1
            gt3GeetestUtils.startCustomFlow()
        }

        if (TextUtils.isDigitsOnly(account)) {
            binding.tvYuyin.setOnClick {
                flowType = 2
                gt3GeetestUtils.startCustomFlow()
            }
        } else {
            binding.llYuyin.visibility = View.GONE
        }

        binding.btLogin.setOnClick {
            if (binding.etCode.text.isEmpty()) {
                return@setOnClick
            }
            val viewData = CheckFindBackPwdSmsCodeRes(code = binding.etCode.text.toString())

            // Assigning `value` posts synchronously and must happen on the main thread, which is
            // where click handlers run.
            viewModel.checkResult.value = viewData
        }

        gt3GeetestUtils = GT3GeetestUtils(this)

        gT3ConfigBean = GT3ConfigBean()
        gT3ConfigBean.setPattern(1)
        gT3ConfigBean.setUnCanceledOnTouchKeyCodeBack(false)
        gT3ConfigBean.setCanceledOnTouchOutside(false)
        gT3ConfigBean.setLang(null)
        gT3ConfigBean.listener = GeetestListener(this)

        // The config bean, including its listener, is filled in before `init` receives it.
        gt3GeetestUtils.init(gT3ConfigBean)
        // The captcha starts at once on opening, marked as a code request just as if `tvCode` had
        // been tapped.
        flowType = 1
        gt3GeetestUtils.startCustomFlow()

        //监听请求结果
        viewModel.sendCodeResult.observe(this,ViewModelObserver(this,SEND_CODE_RESULT))
        viewModel.sendCodeState.observe(this,ViewModelObserver(this,1))
        viewModel.sendCodeError.observe(this,ViewModelObserver(this,2))
    }




    override fun onDestroy() {
        super.onDestroy()
        // `onDestroy` can run even if `onCreate` stopped before these were assigned, so each one
        // is checked before it is released.
        if(this::gt3GeetestUtils.isInitialized){
            gt3GeetestUtils.destory()
        }
        if(this::countDownTimer.isInitialized){
            countDownTimer.cancel()
        }
    }
}
