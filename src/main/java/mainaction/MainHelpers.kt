/*
 * Small listener objects for the home screen. Pull-to-refresh reloads everything, the sign count
 * feeds hintCount, finishing a guide clears a dot flag, and a one-shot pre-draw listener lays the
 * first-launch tip over the fab. Each flag belongs to one account, because every preference key
 * here ends with the user's account.
 */
package mainaction

import android.os.MessageQueue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beldelia.R
import com.beldelia.android.ui.MainActivity
import com.beldelia.android.ui.view.CutHoleView
import helper.SignTipsAttachListener
import helper.SignTipsTouchListener
import com.beldelia.databinding.PopupTipsBinding
import util.PreferenceUtil
import viewutil.ViewUtils

class ListRefreshListener(val activity: MainActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() = activity.reloadAll()
}

class SignCountObserver(val activity: MainActivity) : Observer<Int> {
    override fun onChanged(value: Int) {
        activity.hintCount = value
    }
}

object MainIdleHandler : MessageQueue.IdleHandler {
    /**
     * Returning false removes the handler from the queue after its first idle call, so it runs at
     * most once per registration.
     */
    override fun queueIdle() = false
}

/** After the sign (0) or seal (1) guide: the entry's dot goes and the hints are shown afresh. */
class GuideFinishAction(val activity: MainActivity, val type: Int) : () -> Unit {
    override fun invoke() {
        // Type 0 picks the sign key and any other value picks the seal key. For example, account
        // a1 with type 1 writes key.show_add_seal_dot_a1 = false.
        val key = if (type == 0) "key.show_add_sign_dot_" else "key.show_add_seal_dot_"
        PreferenceUtil.getPrefs().edit { putBoolean(key + activity.dataManager.userInfo.account, false) }
        if (type == 0) activity.updateSignHint() else activity.updateSealHint()
    }
}

/** First launch: once the fab is laid out, a guide points at it; afterwards the avatar dot shows for unverified users. */
class LaunchTipsPreDrawListener(val activity: MainActivity) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val fab = activity.binding.fab
        // The listener removes itself first. Pre-draw fires before every draw, so without this the
        // guide would be added again and again.
        fab.viewTreeObserver.removeOnPreDrawListener(this)
        val info = activity.dataManager.userInfo
        // The account's launch-tip flag is cleared as soon as the guide is built, before it is
        // shown.
        PreferenceUtil.getPrefs().edit { putBoolean("key.show_launch_sign_tips_${info.account}", false) }
        val hole = CutHoleView(activity)
        // The hole is cut around the fab with a margin of ViewUtils.dp(-4) on each axis.
        hole.addHole(fab, ViewUtils.dp(-4), ViewUtils.dp(-4))
        hole.setOnTouchListener(SignTipsTouchListener)
        val tips = PopupTipsBinding.inflate(LayoutInflater.from(activity))
        tips.tvContent.text = activity.getString(R.string.tips_launch_sign)
        tips.tvButton.text = activity.getString(R.string.tips_btn_text)
        // Once SignTipsAttachListener runs this callback, the avatar dot is shown unless the
        // user's status is 2.
        hole.addOnAttachStateChangeListener(SignTipsAttachListener(hole, tips) {
            if (info.status != 2) activity.binding.vAvatarDot.visibility = View.VISIBLE
        })
        (activity.window.decorView as ViewGroup).addView(hole, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Returning true lets the current draw go ahead.
        return true
    }
}
