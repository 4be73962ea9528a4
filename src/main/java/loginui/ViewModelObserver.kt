/*
 * One observer class serves three view-model streams of the verify-code screen, and the
 * constructor's type picks which branch of onChanged runs. Each branch casts the value to its own
 * class, so a value of another class makes the cast throw. Branch 0 builds the captcha's API1 JSON
 * and starts the widget. Branch 1 either starts the resend countdown or hands the token back to
 * the caller. Branch 2 closes the captcha dialog and shows the message.
 */
package loginui

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import androidx.lifecycle.Observer
import com.beldelia.R
import com.beldelia.android.ui.login.VerifyPwdCodeActivity
import com.beldelia.android.vo.FindBackPwdStartCaptchaData
import extensions.showToast
import org.json.JSONObject
import viewmodel.FindBackPwdViewModel

/**
 * The forgotten-password answers, by type: 0 API1 data (handed to the captcha), 1 state (code sent: 60-s
 * countdown; code accepted: back to ForgotPwdActivity with the temp token), 2 error (shown).
 */
class ViewModelObserver(private val activity: VerifyPwdCodeActivity, private val type: Int) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (type) {
            0 -> {
                val d = value as FindBackPwdStartCaptchaData
                activity.gT3ConfigBean.api1Json = JSONObject().put("success", d.success).put("challenge", d.challenge)
                    .put("gt", d.gt).put("new_captcha", d.newCaptcha)
                activity.gt3GeetestUtils.getGeetest()
            }
            // Any state other than STATE_SENT is taken as the code accepted, so the else branch
            // returns the token and finishes the screen.
            1 -> if (value == FindBackPwdViewModel.STATE_SENT) {
                activity.showToast(activity.getString(R.string.code_sent))
                // The timer is kept in the activity's countDownTimer field. It ticks every second
                // and shows whole seconds, because the division truncates: 42 500 ms left shows
                // 42.
                activity.countDownTimer = object : CountDownTimer(60_000L, 1_000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        // The button stays disabled on every tick, so it cannot be pressed again
                        // until onFinish re-enables it.
                        activity.binding.tvCode.isEnabled = false
                        activity.binding.tvCode.text = activity.getString(R.string.code_countdown, millisUntilFinished / 1000)
                    }

                    override fun onFinish() {
                        activity.binding.tvCode.isEnabled = true
                        activity.binding.tvCode.setText(R.string.get_code)
                    }
                }.start()
            } else {
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("tempToken", activity.viewModel.tempToken))
                activity.finish()
            }
            2 -> {
                // The captcha dialog is closed before the toast, so the message is not hidden
                // behind it.
                activity.gt3GeetestUtils.dismissGeetestDialog()
                activity.showToast(value as String)
            }
        }
    }
}
