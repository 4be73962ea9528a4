/*
 * Runs the login screen. On creation it starts a version check, then shows either a
 * gesture-pattern unlock screen for a remembered account or the full password / SMS-code login
 * layout. Both login routes go through a Geetest captcha. Its dialog result becomes either a
 * send-code request or a login request with an MD5-hashed password, set on LoginViewModel triggers
 * whose LiveData results go to LoginObserver instances. The binding, captcha objects and countdown
 * timer are created only on some paths, so finish, onDestroy and onResume check which of them
 * exist before using them. EventBus registration lasts from onCreate to onDestroy.
 */
package com.beldelia.android.ui.login

import account.AccountViewModel
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import app.AccountSession
import app.AppContext
import app.SignatureUtil
import http.CallbackAdapter
import com.bumptech.glide.Glide
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.android.vo.GeetestRes
import com.beldelia.android.vo.LoginReq
import com.beldelia.android.vo.SendCodeReq
import com.beldelia.android.vo.VersionCheckReq
import com.beldelia.base.BaseActivity
import com.beldelia.base.network.EmptyBody
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.github.ihsg.patternlocker.DefaultLockerNormalCellView
import com.github.ihsg.patternlocker.PatternLockerView
import executor.TaskExecutor
import common.TipsDialog
import com.beldelia.databinding.ActivityLoginBinding
import event.TokenCheckEvent
import extensions.onThrottleClick
import extensions.showToast
import format.AccountMask
import imageload.ImageOptions
import imagetransform.AvatarTransformation
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import login.AgreeClickListener
import login.CodeCountDownTimer
import login.CodeTextWatcher
import login.DisagreeClickListener
import login.EyeClickListener
import login.ForgetPatternClickListener
import login.GetCodeClickListener
import login.InputCheck
import login.LoginClickListener
import login.LoginObserver
import login.LoginViewModel
import login.NameTextWatcher
import login.PasswordLoginClickListener
import login.PasswordTextWatcher
import login.PatternCheckListener
import login.PhoneLoginClickListener
import login.PhoneTextWatcher
import login.RootClickListener
import login.SelectClickListener
import login.SignatureDialogListener
import login.SwitchWayClickListener
import login.VersionCheckCallback
import login.VoiceCodeClickListener
import login.WayClickListener
import api.ApiClient
import network.ImageUrlUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pattern.PatternHelper
import pattern.PatternStatistic
import patternview.LoginHitCellView
import patternview.LoginNormalCellView
import task.RequestStartTask
import mainaction.ExitAppAction
import util.JsonUtil
import util.PhoneUtil
import util.PreferenceUtil

class LoginActivity : BaseActivity() {

    /**
     * Set only in setupLoginLayout, so it stays uninitialized while the pattern unlock screen is
     * shown; onResume checks for this before reading it.
     */
    lateinit var binding: ActivityLoginBinding
    lateinit var gt3GeetestUtils: GT3GeetestUtils
    lateinit var gT3ConfigBean: GT3ConfigBean
    /**
     * Created at the end of setupLoginLayout; on the pattern path it is never assigned, which is
     * why onDestroy cancels it only when timerActive is true.
     */
    lateinit var countDownTimer: CountDownTimer
    /**
     * Selects between the two modes: true means phone plus SMS code, false means account plus
     * password. It drives updateLoginMode, the captcha result branch and the login button rule in
     * onResume.
     */
    var isCodeLogin = false
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    private var lastBackTime = 0L
    private val dataManager = DataManager

    private var savedPattern: String? = null

    /**
     * Recomputed on every read from DataManager, and empty when no user info is stored, so an
     * empty value means there is no remembered account.
     */
    val savedAccount: String
        get() = if (dataManager.hasUserInfo()) DataManager.userInfo.account else ""

    val loginViewModel: LoginViewModel by viewModels()
    val accountViewModel: AccountViewModel by viewModels()
    /**
     * Written by startCaptcha before the captcha starts and read later in onDialogResult as the
     * first SendCodeReq argument, so it carries the caller's type across the asynchronous captcha.
     */
    private var captchaType = 1

    /**
     * The Geetest objects exist only after initGeetest has run, which waits for the agreement to
     * be accepted. The isInitialized check stops a lateinit exception when finishing before that.
     */
    override fun finish() {
        if (this::gt3GeetestUtils.isInitialized) {
            gt3GeetestUtils.dismissGeetestDialog()
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be paired with the unregister in onDestroy so that tokenCheck stops receiving
        // events once the activity is gone.
        EventBus.getDefault().register(this)
        isCreated = true
        hideTitleBar()
        dataManager.setTempPhone("")

        //手机版本校验
        val versionCheckTask = ApiClient.getService().checkVersion(VersionCheckReq("7.7.17"))
        val versionCallback = VersionCheckCallback(this)
        // The same call object is handed both to a RequestStartTask on TaskExecutor and to
        // enqueue, and both share one VersionCheckCallback for this activity.
        TaskExecutor.execute(RequestStartTask(versionCallback, versionCheckTask))
        versionCheckTask.enqueue(CallbackAdapter(versionCallback))


        if (savedAccount.isNotEmpty()) {
            // Patterns are stored per account under the key "pattern" plus the account, for
            // example "patternabc" for account "abc".
            savedPattern = PreferenceUtil.getPrefs()
                .getString("pattern" + savedAccount, null)
            if (savedPattern?.isNotEmpty() == true) {
                val savedPhone = if (dataManager.hasPhone()) DataManager.phone else ""
                // The pattern screen is used only when a phone is stored in DataManager and
                // savedPhoneOrEmpty returns empty; every other case falls back to the normal login
                // layout.
                if (!TextUtils.isEmpty(savedPhone) && savedPhoneOrEmpty().isEmpty()) {
                    //手势密码校验
                    setContentView(R.layout.activity_patterncheck)
                    // 设置无法截屏
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                    // This path never creates countDownTimer, so marking the timer inactive stops
                    // onDestroy from cancelling an uninitialized lateinit.
                    timerActive = false
                    val patternStatistic = PatternStatistic(
                        PreferenceUtil.getPrefs(),
                        savedAccount
                    )
                    val patternHelper = PatternHelper()
                    val patternLockerView =
                        findViewById<PatternLockerView>(R.id.patternLockerView)
                    // The library's default cells are swapped for the login cell views, but their
                    // normal, hit and error colours are copied from the default style decorator so
                    // the look stays the same.
                    val normalCellView = patternLockerView.normalCellView as DefaultLockerNormalCellView
                    val styleDecorator = normalCellView.styleDecorator
                    val kesNormalCellView = LoginNormalCellView()
                    kesNormalCellView.normalColor = styleDecorator.normalColor
                    patternLockerView.normalCellView = kesNormalCellView
                    val kesHitCellView = LoginHitCellView()
                    kesHitCellView.hitColor = styleDecorator.hitColor
                    kesHitCellView.errorColor = styleDecorator.errorColor
                    patternLockerView.hitCellView = kesHitCellView
                    // The listener gets the saved pattern and the per-account PatternStatistic, so
                    // checking the drawn pattern and counting attempts happen outside this
                    // activity.
                    patternLockerView.setOnPatternChangedListener(
                        PatternCheckListener
                            (
                            patternHelper,
                            patternStatistic,
                            savedPattern,
                            this
                        )
                    )
                    val ivUserLarge =
                        findViewById<ImageView>(R.id.iv_user_large)
                    var logo = ""
                    if (dataManager.hasUserInfo()) {
                        logo = DataManager.userInfo.logo
                    }
                    Glide.with(ivUserLarge).load(ImageUrlUtil.getUrl(logo))
                        .apply(ImageOptions.transform(AvatarTransformation())).placeholder(R.mipmap.ic_user_large)
                        .into(ivUserLarge)
                    // The greeting uses the real name when there is one, otherwise the account
                    // passed through AccountMask, and a bare greeting when no user info is stored.
                    var userName: String
                    if (dataManager.hasUserInfo()) {
                        userName = if (!TextUtils.isEmpty(DataManager.userInfo.realName)) {
                            "您好，" + DataManager.userInfo.realName
                        } else {
                            "您好，" + AccountMask.mask(DataManager.userInfo.account)
                        }
                    } else {
                        userName = "您好"
                    }
                    findViewById<TextView>(R.id.tv_hello).text = userName
                    findViewById<View>(R.id.tv_forgetPassword).onThrottleClick(listener = ForgetPatternClickListener(
                        this))
                } else {
                    setupLoginLayout()
                }
            } else {
                //没有手势密码
                setupLoginLayout()
            }
        } else {
            setupLoginLayout()
        }

        // Each LoginObserver gets an index from 0 to 5 that tells it which of the six LiveData
        // sources it is observing.
        loginViewModel.captchaResult.observe(this, LoginObserver(this, 0))
        loginViewModel.sendCodeResult.observe(this, LoginObserver(this, 1))
        loginViewModel.loginResult.observe(this, LoginObserver(this, 2))
        accountViewModel.accountInfo.observe(this, LoginObserver(this, 3))
        accountViewModel.accountStatus.observe(this, LoginObserver(this, 4))
        accountViewModel.accountCheck.observe(this, LoginObserver(this, 5))
        // Compares the app's SHA1 and SHA256 signing fingerprints with fixed values. A mismatch in
        // either one shows a dialog that cannot be cancelled, with SignatureDialogListener as its
        // only button handler.
        if (SignatureUtil.getSignature(
                AppContext.get().getPackageName(),
                "SHA1"
            ) != "86:84:CC:A9:56:33:37:F3:D5:B5:63:F7:B2:8A:C4:B9:17:70:CA:DA" || SignatureUtil.getSignature(
                AppContext.get().getPackageName(),
                "SHA256"
            ) != "99:33:E0:AF:77:30:0B:3C:4F:B0:1B:ED:89:A8:2E:4F:D5:E6:8D:A8:13:44:F2:27:51:EC:1E:1D:F6:85:7E:E6"
        ) {
            var dialog: AlertDialog.Builder =
                AlertDialog.Builder(
                    this
                )
            dialog.setTitle("签名校验失败")
                .setMessage("存在签名异常，请到各大应用市场下载安装正版法大大APP")
                .setCancelable(false)
                .setPositiveButton(
                    "确定", SignatureDialogListener.INSTANCE
                )
                .show()
        }
    }


    /**
     * Builds the captcha config and listener and must run before startCaptcha calls
     * startCustomFlow. Only onDialogResult and onButtonClick do work; the other callbacks are
     * empty.
     */
    fun initGeetest() {
        gt3GeetestUtils = GT3GeetestUtils(this)
        gT3ConfigBean = GT3ConfigBean()
        gT3ConfigBean.setPattern(1)
        gT3ConfigBean.setUnCanceledOnTouchKeyCodeBack(false)
        // 点击灰色区域不消失
        gT3ConfigBean.setCanceledOnTouchOutside(false)
        gT3ConfigBean.setLang(null)
        // 设置回调监听
        gT3ConfigBean.setListener(object : GT3Listener() {

            override fun onReceiveCaptchaCode(i: Int) {
            }

            /**
             * 验证结果，包含 geetest_challenge、geetest_validate、geetest_seccode
             */
            override fun onDialogResult(result: String?) {
                // The captcha result arrives asynchronously, so it is dropped if the activity is
                // already closing; an unparsable JSON result is dropped too.
                if (isFinishing || isDestroyed)
                    return
                val geetestRes: GeetestRes = JsonUtil.fromJson(result, GeetestRes::class.java) ?: return
                gt3GeetestUtils.showSuccessDialog()
                val phone: String
                // The mode at the moment the captcha finishes decides the request: code mode sends
                // an SMS-code request for the typed phone, password mode sends a login request.
                if (isCodeLogin) {
                    phone = binding.etPhone.text!!.toString()
                    loginViewModel.sendCodeTrigger
                        .setValue(
                            SendCodeReq(
                                captchaType,
                                phone,
                                geetestRes.geetest_challenge,
                                geetestRes.geetest_validate,
                                geetestRes.geetest_seccode,
                                2
                            )
                        )
                } else {
                    val account = binding.etName.text!!.trim().toString()
                    val challenge = geetestRes.geetest_challenge
                    var password = binding
                        .etPassword.text!!.toString()
                    // 密码做 MD5 并转为大写十六进制
                    password = try {
                        // Any failure to get the MD5 digest is caught, and the password then
                        // becomes an empty string instead of throwing.
                        val instance = MessageDigest.getInstance("MD5")
                        val bytes = instance.digest(password.toByteArray(Charsets.UTF_8))
                        val sb = StringBuffer()
                        for (b in bytes) {
                            // The mask turns a signed byte into 0..255, and the padding keeps two
                            // digits per byte. For example byte 10 gives "a", padded to "0a"; byte
                            // -1 gives "ff". The result is then upper-cased, so 16 bytes become 32
                            // characters.
                            var hex = Integer.toHexString(b.toInt() and 0xff)
                            if (hex.length < 2) {
                                hex = "0$hex"
                            }
                            sb.append(hex)
                        }
                        sb.toString().uppercase(Locale.getDefault())
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                        ""
                    }
                    // Setting the trigger is what starts the login in LoginViewModel; its outcome
                    // comes back through loginResult to the observer with index 2.
                    loginViewModel.loginTrigger.setValue(
                        LoginReq(
                            account,
                            challenge,
                            null,
                            1,
                            password,
                            geetestRes.geetest_seccode,
                            null,
                            geetestRes.geetest_validate
                        )

                    )
                }
            }

            override fun onSuccess(result: String?) {
            }

            override fun onFailed(error: GT3ErrorBean?) {
            }

            override fun onStatistics(result: String?) {
            }

            override fun onClosed(i: Int) {
            }

            /**
             * 验证码按钮被点击
             */
            override fun onButtonClick() {
                // A tap on the captcha button sets captchaTrigger, whose result comes back through
                // captchaResult to the observer with index 0.
                loginViewModel.captchaTrigger.setValue(EmptyBody())
            }
        })
        gt3GeetestUtils.init(gT3ConfigBean)
    }

    /**
     * Returns DataManager.tempPhone, or an empty string when it is empty.
     */
    private fun savedPhoneOrEmpty(): String =
        if (DataManager.tempPhone.isNotEmpty()) DataManager.tempPhone else ""

    /**
     * True while the login layout (and so countDownTimer) is in use; the pattern branch sets it
     * false.
     */
    private var timerActive = true

    fun setupLoginLayout() {
        val view = layoutInflater.inflate(R.layout.activity_login, null, false)
        binding = ActivityLoginBinding.bind(view)
        setContentView(binding.root)
        // Also set here so that a switch from the pattern screen to this layout marks the newly
        // created timer for cancelling.
        timerActive = true
        val account = savedAccount
        binding.etName.setText(account)
        // The account is copied into the phone field only when PhoneUtil accepts it as a phone
        // number.
        if (PhoneUtil.isPhoneNumber(account)) {
            binding.etPhone.setText(account)
        }

        RegisterActivity.setAgreementText(baseContext,
            binding.cbAgreement
        )

        // Until the "isAgree" preference is true, a dialog that cannot be dismissed asks for
        // agreement, and initGeetest is not called from this method.
        if (!PreferenceUtil.getPrefs().getBoolean("isAgree", false)) {
            val tipsDialog = TipsDialog(this)
            tipsDialog.setLayout(R.layout.dialog_agreement)
            tipsDialog.setCanceledOnTouchOutside(false)
            tipsDialog.setCancelable(false)
            val dialogView = tipsDialog.customView!!
            RegisterActivity.setAgreementText(
                baseContext, dialogView.findViewById(R.id.tv_agreementContent)
            )
            dialogView.findViewById<Button>(R.id.bt_agree).onThrottleClick(listener = AgreeClickListener(
                this,
                tipsDialog
            ))
            dialogView.findViewById<Button>(R.id.bt_disagree).onThrottleClick(listener = DisagreeClickListener(
                this))

            tipsDialog.show()
        } else {
            initGeetest()
        }
        binding.flRoot.onThrottleClick(listener = RootClickListener(
            this))
        binding.tvCode.setOnClickListener(GetCodeClickListener(
            this))
        binding.etName.addTextChangedListener(NameTextWatcher
            (
            this))
        binding.etPassword.addTextChangedListener(PasswordTextWatcher
            (
            this))

        binding.etPhone.addTextChangedListener(PhoneTextWatcher(
            this))
        binding.etCode.addTextChangedListener(CodeTextWatcher(
            this))

        binding.imgSelect.onThrottleClick(listener = SelectClickListener(
            this))
        binding.ivEye.onThrottleClick(listener = EyeClickListener(
            this))
        binding.cbWay.onThrottleClick(listener = SwitchWayClickListener(
            this))
        binding.llPasswordLogin.onThrottleClick(listener = PasswordLoginClickListener(
            this))

        binding.llYuyin.onThrottleClick(listener = VoiceCodeClickListener(
            this))
        binding.btLogin.onThrottleClick(listener = LoginClickListener(
            this))
        binding.llPhoneLogin.onThrottleClick(listener = PhoneLoginClickListener(
            this))

        binding.flWay.onThrottleClick(listener = WayClickListener(
            this))
        binding.llGotoRegister.onThrottleClick { startActivity(Intent(this, RegisterActivity::class.java)) }

        updateLoginMode()
        // Created last, after all views are bound, and kept in the field that onDestroy cancels.
        countDownTimer = CodeCountDownTimer(
            this)
    }


    companion object {
        var isCreated: Boolean = false

        /**
         * Returns without starting the captcha when the phone field is empty or is not a valid
         * phone number (the second case shows a toast). Otherwise it records the type and starts
         * the Geetest flow if the activity is still alive.
         */
        fun startCaptcha(activity: LoginActivity, type: Int) {
            if (InputCheck.isEmpty(activity.binding.etPhone)) {
                return
            }
            val mobile = activity.binding.etPhone.text!!.trim().toString()
            if (!PhoneUtil.isPhoneNumber(mobile)) {
                activity.showToast(
                    activity.getString(R.string.please_enter_the_correct_phone_number)
                )
                return
            }
            activity.captchaType = type
            // 开启验证
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.gt3GeetestUtils.startCustomFlow()
            }
        }
    }

    /**
     * Code mode shows the register link and logo and hides the agreement row; password mode does
     * the opposite.
     */
    fun updateLoginMode() {
        if (isCodeLogin) {
            binding.llAgreement.visibility = View.GONE
            binding.llGotoRegister.visibility = View.VISIBLE
            binding.llLogo.visibility = View.VISIBLE
        } else {
            binding.llAgreement.visibility = View.VISIBLE
            binding.llGotoRegister.visibility = View.GONE
            binding.llLogo.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at 0 ms shows the hint, and a
        // second press at 1500 ms finishes and schedules ExitAppAction 400 ms later; a second
        // press at 2500 ms only shows the hint again.
        if (System.currentTimeMillis() - lastBackTime > 2000L) {
            try {
                showToast(getString(R.string.press_again_to_exit_the_app))
            } catch (_: Exception) {
            }
            lastBackTime = System.currentTimeMillis()
        } else {
            finish()
            TaskExecutor.runDelayed(400L, action = ExitAppAction)
        }
    }

    /**
     * Unregisters from EventBus, and cancels or destroys only the objects this instance actually
     * created.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (timerActive) {
            countDownTimer.cancel()
        }
        if (this::gt3GeetestUtils.isInitialized) {
            gt3GeetestUtils.destory()
        }
    }

    /**
     * Delivered on the main thread: it clears the stored session and opens ForgotPwdActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tokenCheck(event: TokenCheckEvent) {
        AccountSession.clear()
        startActivity(Intent(this,ForgotPwdActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // On the pattern screen the login views were never bound, so there is nothing to update.
        if (!this::binding.isInitialized) {
            return
        }
        // Because && binds tighter than ||, this enables the button for password mode with
        // non-blank name and password and flWay selected, or for code mode with non-blank phone
        // and code and flWay selected.
        binding.btLogin.isEnabled =
            !isCodeLogin && !binding.etName.text!!.isBlank()
                    && !binding.etPassword.text!!.isBlank()
                    && binding.flWay.isSelected
                    || isCodeLogin
                    && !binding.etPhone.text!!.isBlank()
                    && !binding.etCode.text!!.isBlank() && binding.flWay.isSelected
    }

}
