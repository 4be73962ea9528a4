/*
 * Runs a 60-second countdown that ticks each second; while it runs, both code buttons are disabled
 * and the text shows the seconds left, and finishing restores them.
 */
package login

import android.os.CountDownTimer
import com.beldelia.R
import com.beldelia.android.ui.login.LoginActivity

/** The 60-s wait on the code button after a code was sent. */
class CodeCountDownTimer(private val activity: LoginActivity) : CountDownTimer(60_000L, 1_000L) {
    override fun onTick(millisUntilFinished: Long) {
        activity.binding.tvCode.isEnabled = false
        activity.binding.llYuyin.isEnabled = false
        // Integer division truncates: 59,400 ms left shows 59.
        activity.binding.tvCode.text = activity.getString(R.string.code_countdown, millisUntilFinished / 1000)
    }

    override fun onFinish() {
        activity.binding.tvCode.isEnabled = true
        activity.binding.llYuyin.isEnabled = true
        activity.binding.tvCode.setText(R.string.get_code)
    }
}
