/*
 * Click listeners for the login screen, each forwarding to LoginActivity or its extension
 * functions. Consent is handled by the agree and disagree buttons; the password eye flips
 * visibility; three listeners switch between password and code login through setLoginMode. Code
 * buttons start the captcha with a type argument, and the login button either posts a request to
 * loginViewModel or starts the captcha flow, depending on isCodeLogin.
 */
package login

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.edit
import com.beldelia.android.ui.login.LoginActivity
import com.beldelia.android.vo.LoginReq
import common.TipsDialog
import executor.TaskExecutor
import mainaction.ExitAppAction
import util.PreferenceUtil

/** Consent given: stored, the dialog closes and the captcha is readied. */
class AgreeClickListener(private val activity: LoginActivity, private val dialog: TipsDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        // The consent flag is persisted under "isAgree" before the captcha is set up.
        PreferenceUtil.getPrefs().edit { putBoolean("isAgree", true) }
        dialog.dismiss()
        activity.initGeetest()
    }
}

/** Consent refused: the app closes. */
class DisagreeClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
        // The activity finishes first; ExitAppAction runs 400 ms later.
        TaskExecutor.runDelayed(400L, ExitAppAction)
    }
}

/** Shows or hides the password. */
class EyeClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val et = activity.binding.etPassword
        // The eye's selected state is the source of truth: selected means the password is shown as
        // plain text.
        v.isSelected = !v.isSelected
        et.transformationMethod = if (v.isSelected) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        // Puts the cursor back at the end of the text after the transformation changes.
        et.setSelection(et.text!!.length)
    }
}

class ForgetPatternClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.backToPasswordForm()
}

class GetCodeClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) = LoginActivity.startCaptcha(activity, 1)
}

class VoiceCodeClickListener(private val activity: LoginActivity) : View.OnClickListener {
    /**
     * Same captcha start as the code button, with type 2.
     */
    override fun onClick(v: View) = LoginActivity.startCaptcha(activity, 2)
}

/** Password login starts the captcha (its result sends the login); code login sends phone and code. */
class LoginClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val b = activity.binding
        if (activity.isCodeLogin) {
            // Posting to loginTrigger makes LoginViewModel send the login call; loginWay 2 marks
            // code login, and both fields are asserted non-null.
            activity.loginViewModel.loginTrigger.value =
                LoginReq(b.etPhone.text!!.trim().toString(), code = b.etCode.text!!.trim().toString(), loginWay = 2)
        } else {
            // Password login sends nothing here; the captcha result carries the request on.
            activity.gt3GeetestUtils.startCustomFlow()
        }
    }
}

class PasswordLoginClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.setLoginMode(false)
}

class PhoneLoginClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.setLoginMode(true)
}

class SwitchWayClickListener(private val activity: LoginActivity) : View.OnClickListener {
    /**
     * Flips whichever mode is current.
     */
    override fun onClick(v: View) = activity.setLoginMode(!activity.isCodeLogin)
}

/** A tap outside the fields closes the keyboard. */
class RootClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
    }
}

/** The agreement tick (its image). */
class SelectClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.toggleAgreement()
}

/** The agreement tick (its row). */
class WayClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.toggleAgreement()
}
