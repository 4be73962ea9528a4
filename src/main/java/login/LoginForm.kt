package login

import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.core.content.edit
import app.AccountSession
import com.beldelia.R
import com.beldelia.android.ui.login.LoginActivity
import util.PreferenceUtil

/** The login button is enabled as in LoginActivity.onResume. */
internal fun LoginActivity.updateLoginButton() {
    binding.btLogin.isEnabled = !isCodeLogin && !binding.etName.text!!.isBlank() && !binding.etPassword.text!!.isBlank() &&
        binding.flWay.isSelected || isCodeLogin && !binding.etPhone.text!!.isBlank() && !binding.etCode.text!!.isBlank() &&
        binding.flWay.isSelected
}

internal fun LoginActivity.toggleAgreement() {
    binding.flWay.isSelected = !binding.flWay.isSelected
    binding.imgSelect.isSelected = binding.flWay.isSelected
    updateLoginButton()
}

/** Shows the code form (code = true) or the password form. */
internal fun LoginActivity.setLoginMode(code: Boolean) {
    isCodeLogin = code
    binding.llPwdForm.visibility = if (code) View.GONE else View.VISIBLE
    binding.llCodeForm.visibility = if (code) View.VISIBLE else View.GONE
    binding.llPasswordLogin.isSelected = !code
    binding.llPhoneLogin.isSelected = code
    binding.cbWay.setText(if (code) R.string.login_by_password else R.string.login_by_code)
    updateLoginMode()
    updateLoginButton()
}

/** Opens the home screen (com.beldelia.android.ui.MainActivity) and leaves the login. */
internal fun LoginActivity.goHome() {
    startActivity(Intent().setClassName(this, "com.beldelia.android.ui.MainActivity"))
    finish()
}

/** Leaves the gesture screen for the password form; the gesture and the session are dropped. */
internal fun LoginActivity.backToPasswordForm() {
    PreferenceUtil.getPrefs().edit { remove("pattern$savedAccount") }
    AccountSession.clear()
    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    baseBinding.container.removeView(findViewById(R.id.llPatternCheck))
    setupLoginLayout()
}
