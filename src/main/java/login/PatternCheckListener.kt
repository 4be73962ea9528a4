/*
 * Checks a drawn gesture on completion against the saved one. A match resets the failure count and
 * opens home; a miss marks the view as wrong and adds a failure. When no tries remain, the count
 * resets and the screen falls back to the password form.
 */
package login

import com.beldelia.R
import com.beldelia.android.ui.login.LoginActivity
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternLockerView
import extensions.showToast
import pattern.PatternStatistic
import pattern.PatternHelper

/** Gesture unlock: the saved gesture opens home with the saved session; wrong ones count, the last one falls back to the password form. */
class PatternCheckListener(
    private val helper: PatternHelper,
    private val statistic: PatternStatistic,
    private val savedPattern: String?,
    private val activity: LoginActivity
) : OnPatternChangeListener {
    override fun onStart(view: PatternLockerView) {}
    override fun onChange(view: PatternLockerView, hitIndexList: List<Int>) {}
    override fun onClear(view: PatternLockerView) {}

    override fun onComplete(view: PatternLockerView, hitIndexList: List<Int>) {
        if (helper.toPattern(hitIndexList) == savedPattern) {
            statistic.reset()
            activity.goHome()
            return
        }
        // true puts the lock view in its error state.
        view.updateStatus(true)
        statistic.addFailure()
        // remaining is read after the failure was added.
        if (statistic.remaining > 0) {
            activity.showToast(activity.getString(R.string.pattern_wrong, statistic.remaining))
        } else {
            // The count is reset before leaving so the next gesture starts with full tries.
            statistic.reset()
            activity.showToast(activity.getString(R.string.pattern_locked))
            activity.backToPasswordForm()
        }
    }
}
