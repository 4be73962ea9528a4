/*
 * A two-step password reset on one layout, showing first the account panel and then the reset
 * panel. The account goes to VerifyPwdCodeActivity with request code 1, and its OK result hands
 * back a temporary token. The reset call then sends that token together with the new password
 * hashed by md5Upper.
 */
package com.beldelia.android.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import api.ApiClient
import api.send
import com.beldelia.R
import com.beldelia.android.vo.ResetPwdReq
import com.beldelia.base.BaseActivity
import extensions.setOnClick
import extensions.showToast
import util.md5Upper

/** Forgotten password: the account goes to VerifyPwdCodeActivity; once the server accepted the code, the new password is set. */
class ForgotPwdActivity : BaseActivity() {
    /**
     * Stays empty until the verification screen returns; it then goes with findPwdReset.
     */
    private var tempToken = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgotpwd)
        setNavTitle(getString(R.string.forgot_password))
        findViewById<View>(R.id.btNext).setOnClick {
            val account = findViewById<EditText>(R.id.etAccount).text.trim().toString()
            if (account.isNotEmpty()) {
                startActivityForResult(Intent(this, VerifyPwdCodeActivity::class.java).putExtra("account", account), 1)
            }
        }
        findViewById<View>(R.id.btReset).setOnClick {
            val pwd = findViewById<EditText>(R.id.etNewPwd).text.toString()
            // Only blank input is refused; any other text is hashed exactly as typed, spaces
            // included.
            if (pwd.isBlank()) return@setOnClick
            ApiClient.getService().findPwdReset(tempToken, ResetPwdReq(pwd.md5Upper())).send {
                showToast(if (it.success) getString(R.string.password_reset) else it.message)
                if (it.success) finish()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled verification, leaves the account panel showing.
        if (requestCode != 1 || resultCode != RESULT_OK) return
        tempToken = data?.getStringExtra("tempToken").orEmpty()
        findViewById<View>(R.id.llAccount).visibility = View.GONE
        findViewById<View>(R.id.llReset).visibility = View.VISIBLE
    }
}
