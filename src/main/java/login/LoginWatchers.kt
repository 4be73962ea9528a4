/*
 * One watcher re-evaluates the login button after every edit; the four named subclasses add
 * nothing and exist one per field.
 */
package login

import android.text.Editable
import android.text.TextWatcher
import com.beldelia.android.ui.login.LoginActivity

/** Re-checks the login button after each edit of a login field. */
open class LoginFieldWatcher(private val activity: LoginActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Only the finished edit matters; the other two callbacks do nothing.
     */
    override fun afterTextChanged(s: Editable?) = activity.updateLoginButton()
}

class NameTextWatcher(activity: LoginActivity) : LoginFieldWatcher(activity)
class PasswordTextWatcher(activity: LoginActivity) : LoginFieldWatcher(activity)
class PhoneTextWatcher(activity: LoginActivity) : LoginFieldWatcher(activity)
class CodeTextWatcher(activity: LoginActivity) : LoginFieldWatcher(activity)
