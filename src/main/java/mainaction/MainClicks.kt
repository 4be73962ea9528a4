/*
 * Click listeners that each hold the MainActivity and send one tap to a screen. There are three
 * routes. contracts() sets the legacy list's static tab and starts that list. open() starts a
 * class by its fully qualified name. The rest start a class literal directly. Several entries
 * share a destination: both sign entries, both seal entries, both cost-centre entries, and avatar
 * and carbon. The verification entries chain, so the name and state clicks fall through to the
 * hint click when the user's status is not 2.
 */
package mainaction

import android.content.Intent
import android.view.View
import com.beldelia.android.ui.MainActivity
import com.beldelia.android.ui.SignReceiveActivity
import com.beldelia.android.ui.sign.SealActivity
import com.beldelia.manage.activity.SignListActivity
import com.beldelia.manage.enums.ContractState
import com.beldelia.manage.activity.MainActivity as LegacyMainActivity

/* The home screen's header and drawer entries; each starts the screen that does its job (README, Screens). */

private const val UI = "com.beldelia.android.ui."
/**
 * Both prefixes are joined to a short name for open(). For example, LEGACY + "SettingActivity"
 * gives com.beldelia.manage.activity.SettingActivity.
 */
private const val LEGACY = "com.beldelia.manage.activity."

/** Starts a screen named by class. */
internal fun MainActivity.open(className: String, requestCode: Int = -1, extra: String? = null) {
    // Because the class is named by a string, a wrong name is only found out when the entry is
    // tapped: startActivity then throws ActivityNotFoundException.
    val intent = Intent().setClassName(this, className)
    // The optional extra is sent under the key para; when it is null, no extra is added.
    extra?.let { intent.putExtra("para", it) }
    // A negative requestCode, including the default -1, starts without a result. A code of 0 or
    // more uses startActivityForResult, so the result comes back to MainActivity.
    if (requestCode < 0) startActivity(intent) else startActivityForResult(intent, requestCode)
}

/** The legacy contract list, opened on the given status tab. */
private fun MainActivity.contracts(state: ContractState) {
    // The tab goes through a static field on the legacy activity, not through the intent. It must
    // therefore be set before startActivity.
    LegacyMainActivity.mContractState = state
    startActivity(Intent(this, LegacyMainActivity::class.java))
}

class FilterClick(val activity: MainActivity) : View.OnClickListener {
    /**
     * These five listeners differ only in the tab they open: all, selfSign, otherSign, timeout and
     * finish.
     */
    override fun onClick(v: View) = activity.contracts(ContractState.all)
}

class MineClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.contracts(ContractState.selfSign)
}

class OthersClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.contracts(ContractState.otherSign)
}

class ExpireClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.contracts(ContractState.timeout)
}

class EvidenceManagerClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.contracts(ContractState.finish)
}

class InvitationClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.startActivity(Intent(activity, SignReceiveActivity::class.java))
}

class GotoSignListClick(val activity: MainActivity) : View.OnClickListener {
    /**
     * Both sign-list entries open the same legacy list, and the two seal entries below likewise
     * share SealActivity.
     */
    override fun onClick(v: View) = activity.startActivity(Intent(activity, SignListActivity::class.java))
}

class GotoSignClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.startActivity(Intent(activity, SignListActivity::class.java))
}

class GotoSealListClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.startActivity(Intent(activity, SealActivity::class.java))
}

class GotoSealClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.startActivity(Intent(activity, SealActivity::class.java))
}

class FileManagerClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.open(UI + "sign.FileExplorerActivity")
}

class CostCenterClick(val activity: MainActivity) : View.OnClickListener {
    /**
     * Both the cost-centre and the spending-centre entries call the activity's costCenter.
     */
    override fun onClick(v: View) = activity.costCenter()
}

class SpendingCenterClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.costCenter()
}

class SettingClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.open(LEGACY + "SettingActivity")
}

class MessageCenterClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.open(LEGACY + "InsideLetterActivity")
}

class UserCompaniesClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.open(UI + "user.UserCompaniesActivity")
}

/** Account and security: the login management screen (gesture password). */
class UserAccountClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.open(UI + "user.VariableActivity")
}

/** The account line shows the account in full. */
class AccountTextClick(val activity: MainActivity) : View.OnClickListener {
    /**
     * This is the same screen as UserAccountClick, but it also passes the cached userInfo account
     * as the para extra.
     */
    override fun onClick(v: View) = activity.open(UI + "user.VariableActivity", extra = activity.dataManager.userInfo.account)
}

class UserAvatarClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.open(LEGACY + "PersonInfoActivity")
}

class CarbonClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.open(LEGACY + "PersonInfoActivity")
}

/** Verified users see their profile; others go to real-name verification (result 116). */
class UserNameClick(val activity: MainActivity) : View.OnClickListener {
    /**
     * Builds a VerifyStateClick on each tap and passes the clicked view on to it.
     */
    override fun onClick(v: View) = VerifyStateClick(activity).onClick(v)
}

class VerifyStateClick(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) =
        if (activity.dataManager.userInfo.status == 2) activity.open(LEGACY + "PersonInfoActivity") else VerifyHintClick(activity).onClick(v)
}

class VerifyHintClick(val activity: MainActivity) : View.OnClickListener {
    /**
     * The verification screen is started for a result with request code 116.
     */
    override fun onClick(v: View) = activity.open(LEGACY + "RealNameAuthenticationActivity", 116)
}

class PatternHintClick(val activity: MainActivity) : View.OnClickListener {
    /**
     * The pattern-setting screen is started for a result with MainActivity.REQUEST_OPEN_CHECK.
     */
    override fun onClick(v: View) = activity.open(UI + "user.PatternSettingActivity", MainActivity.REQUEST_OPEN_CHECK)
}
