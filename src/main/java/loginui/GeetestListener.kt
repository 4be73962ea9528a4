/*
 * Connects the captcha widget to the verify-code screen's view model. onButtonClick starts a round
 * for the current account, and onDialogResult turns the widget's JSON answer into a send-code
 * request. Only these two callbacks act; the rest are empty.
 */
package loginui

import com.beldelia.android.ui.login.VerifyPwdCodeActivity
import com.beldelia.android.vo.GeetestRes
import com.beldelia.android.vo.SendFindBackPwdSmsCodeRes
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3Listener
import util.JsonUtil

/** The forgotten-password captcha: API1 for the account, then the code is sent (SMS or voice, by flowType). */
class GeetestListener(private val activity: VerifyPwdCodeActivity) : GT3Listener() {
    override fun onButtonClick() = activity.viewModel.startCaptcha(activity.account)

    override fun onDialogResult(result: String?) {
        // Results that arrive while the screen is closing are dropped, so no dialog or request is
        // started on it.
        if (activity.isFinishing || activity.isDestroyed) return
        // An answer that does not parse returns before the success dialog, so nothing is sent.
        val res = JsonUtil.fromJson(result, GeetestRes::class.java) ?: return
        activity.gt3GeetestUtils.showSuccessDialog()
        activity.viewModel.sendCode(
            SendFindBackPwdSmsCodeRes(activity.flowType, res.geetest_challenge, res.geetest_validate, res.geetest_seccode)
        )
    }

    override fun onReceiveCaptchaCode(i: Int) {}
    override fun onStatistics(result: String?) {}
    override fun onClosed(i: Int) {}
    override fun onSuccess(result: String?) {}
    override fun onFailed(error: GT3ErrorBean?) {}
}
