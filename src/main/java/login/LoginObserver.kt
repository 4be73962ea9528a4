package login

import androidx.lifecycle.Observer
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.account.UserInfo
import com.beldelia.android.ui.login.LoginActivity
import com.beldelia.android.vo.GeetestInitRes
import com.beldelia.android.vo.LoginRes
import com.beldelia.base.network.BaseResponse
import event.TokenCheckEvent
import extensions.showToast
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Answers of the login calls, by type: 0 captcha API1 (handed to the captcha), 1 code sent (countdown),
 * 2 login (session kept, then the account is fetched; operate "resetPwd" asks for a new password),
 * 3 account info (kept, then home), 4/5 account status/check. A failed answer shows the server's message.
 */
class LoginObserver(private val activity: LoginActivity, private val type: Int) : Observer<BaseResponse<*>> {
    override fun onChanged(value: BaseResponse<*>) {
        if (!value.success) {
            if (type == 0) activity.gt3GeetestUtils.dismissGeetestDialog()
            activity.showToast(value.message)
            return
        }
        when (type) {
            0 -> {
                val d = value.data as GeetestInitRes
                activity.gT3ConfigBean.api1Json = JSONObject().put("success", d.success).put("challenge", d.challenge)
                    .put("gt", d.gt).put("new_captcha", d.newCaptcha)
                activity.gt3GeetestUtils.getGeetest()
            }
            1 -> {
                activity.showToast(activity.getString(R.string.code_sent))
                activity.countDownTimer.start()
            }
            2 -> {
                val res = value.data as LoginRes
                DataManager.token = res.accessToken
                if (res.operate == "resetPwd") EventBus.getDefault().post(TokenCheckEvent())
                else activity.accountViewModel.loadInfo()
            }
            3 -> {
                DataManager.userInfo = value.data as UserInfo
                activity.goHome()
            }
        }
    }
}
