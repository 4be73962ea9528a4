/*
 * Steps through drawn patterns with one PatternLockerView: step 0 checks the stored pattern, step
 * 1 takes the new one and step 2 confirms it. The pattern is stored as PatternHelper's string
 * under a key that includes the account, so each account has its own. Saving or clearing finishes
 * the screen.
 */
package com.beldelia.android.ui.user

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.base.BaseActivity
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternLockerView
import extensions.showToast
import pattern.PatternHelper
import util.PreferenceUtil

/** Set, change or clear the gesture password ("pattern" + account, read by LoginActivity's unlock); an existing one is drawn first. */
class PatternSettingActivity : BaseActivity(), OnPatternChangeListener {
    private val key get() = "pattern" + DataManager.userInfo.account
    /**
     * Holds 0, 1 or 2, and also indexes the tip array in show.
     */
    private var step = 0
    /**
     * The pattern drawn at step 1, compared against the step-2 drawing.
     */
    private var first = ""
    private lateinit var tip: TextView
    private lateinit var clear: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pattern_setting)
        setNavTitle(getString(R.string.pattern_setting))
        tip = findViewById(R.id.tv_patternTip)
        clear = findViewById(R.id.bt_clearPattern)
        findViewById<PatternLockerView>(R.id.patternLockerView).setOnPatternChangedListener(this)
        clear.setOnClickListener {
            PreferenceUtil.getPrefs().edit { remove(key) }
            showToast(getString(R.string.pattern_cleared))
            finish()
        }
        // With nothing stored, the old-pattern step is skipped.
        show(if (PreferenceUtil.getPrefs().getString(key, null).isNullOrEmpty()) 1 else 0)
    }

    private fun show(newStep: Int) {
        step = newStep
        tip.setText(arrayOf(R.string.pattern_draw_old, R.string.pattern_draw_new, R.string.pattern_draw_again)[newStep])
        // Clear appears only at step 1 when a pattern is stored, which means only after the old
        // pattern was drawn correctly.
        clear.visibility = if (newStep == 1 && !PreferenceUtil.getPrefs().getString(key, null).isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun onComplete(view: PatternLockerView, hitIndexList: List<Int>) {
        val pattern = PatternHelper().toPattern(hitIndexList)
        // Branch order matters. The old pattern is checked before the length rule, so the length
        // rule applies only to new patterns. For example, three points at step 1 only give the
        // too-short toast and stay at step 1.
        when {
            step == 0 && pattern != PreferenceUtil.getPrefs().getString(key, null) -> showToast(getString(R.string.pattern_old_wrong))
            step == 0 -> show(1)
            hitIndexList.size < 4 -> showToast(getString(R.string.pattern_too_short))
            step == 1 -> { first = pattern; show(2) }
            // A mismatch at step 2 starts the new pattern over.
            pattern != first -> { showToast(getString(R.string.pattern_not_same)); show(1) }
            else -> {
                PreferenceUtil.getPrefs().edit { putString(key, pattern) }
                showToast(getString(R.string.pattern_saved))
                setResult(RESULT_OK)
                finish()
            }
        }
        // Clears the drawn path after every outcome, so the next attempt starts blank.
        view.clearHitState()
    }

    override fun onStart(view: PatternLockerView) {}
    override fun onChange(view: PatternLockerView, hitIndexList: List<Int>) {}
    override fun onClear(view: PatternLockerView) {}
}
