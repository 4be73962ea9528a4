/*
 * Runs in one of two modes, chosen by the "para" extra. With the extra, it shows that single value
 * under a mailbox or phone title and hides the login settings. Without it, it shows login
 * management with an entry into PatternSettingActivity. In that mode it re-checks whether pattern
 * login is active each time the screen resumes.
 */
package com.beldelia.android.ui.user

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.base.BaseActivity
import com.beldelia.android.dagger.AppComponent
import extensions.onClick
import javax.inject.Inject
import util.PreferenceUtil

class VariableActivity : BaseActivity() {
    @Inject lateinit var dataManager: DataManager
    /**
     * Set in onCreate and read in onResume, so the pattern check is skipped in single-value mode.
     */
    var hasParaExtra = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_variable)
        (applicationContext.getSystemService("dagger") as AppComponent).inject(this)
        hasParaExtra = intent.hasExtra("para")
        if (hasParaExtra) {
            if (intent.getStringExtra("para")!!.contains("@")) {
                setNavTitle(getString(R.string.mailbox))
            } else {
                setNavTitle(getString(R.string.phone_hint))
            }
            findViewById<LinearLayout>(R.id.ll_setLogin).visibility = View.GONE
            findViewById<TextView>(R.id.tv_para).text = intent.getStringExtra("para")
        } else {
            setNavTitle(getString(R.string.login_management))
            findViewById<TextView>(R.id.tv_para).visibility = View.GONE
            findViewById<View>(R.id.ll_gotoPatternSetting).onClick {
                startActivity(Intent(this, PatternSettingActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume so the hint updates after returning from PatternSettingActivity.
        if (!hasParaExtra) {
            val pattern = PreferenceUtil.getPrefs().getString("pattern" + dataManager.userInfo.account, null)
            val token = if (dataManager.isLoggedIn()) dataManager.token else ""
            // Shows activated only when a pattern is stored under "pattern" plus the account and
            // the user is logged in with a non-empty token. When logged out, the token is "", so
            // the hint shows not activated.
            val hasPattern = !TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(token)
            findViewById<TextView>(R.id.tv_patternHint).setText(getString(if (hasPattern) R.string.activated else R.string.not_activated))
        }
    }
}
