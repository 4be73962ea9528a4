/*
 * Callbacks for the companies screen. The two success handlers show a one-button dialog built from
 * a fetched CompanyDetailData, and the failure handlers toast the message. A click listener starts
 * the real-name screen for a result. The status shown prefers the fetched authenticateStatus and
 * falls back to the account's stored one.
 */
package company

import adapter.UserCompanyAdapter
import android.content.Intent
import android.view.View
import com.beldelia.R
import com.beldelia.android.ui.user.UserCompaniesActivity
import com.beldelia.android.vo.Account
import com.beldelia.contract.creator.vo.CompanyDetailData
import extensions.showToast

/** A company in review was tapped: its current certification state. */
class CompanySelectSuccess(private val a: UserCompaniesActivity, private val account: Account) : (CompanyDetailData) -> Unit {
    override fun invoke(d: CompanyDetailData) {
        // cancelText = null leaves only the acknowledge button, and the company name is the title.
        a.showNormalDialog(account.companyName, a.getString(UserCompanyAdapter.authStateText(d.authenticateStatus ?: account.authenticateStatus)),
            a.getString(R.string.i_see), cancelText = null)
    }
}

class CompanySelectFail(private val a: UserCompaniesActivity) : (String) -> Unit {
    override fun invoke(message: String) = a.showToast(message)
}

/** A company not certified (0) or rejected (5) was tapped: why it cannot be used yet. */
class CompanyAuthSuccess(private val a: UserCompaniesActivity, private val account: Account) : (CompanyDetailData) -> Unit {
    override fun invoke(d: CompanyDetailData) {
        // A null or empty remark falls back to company_not_certified_content as the message, shown
        // under the status title.
        a.showNormalDialog(a.getString(UserCompanyAdapter.authStateText(d.authenticateStatus ?: account.authenticateStatus)),
            d.remark?.takeIf { it.isNotEmpty() } ?: a.getString(R.string.company_not_certified_content),
            a.getString(R.string.i_see), cancelText = null)
    }
}

class CompanyAuthFail(private val a: UserCompaniesActivity) : (String) -> Unit {
    override fun invoke(message: String) = a.showToast(message)
}

/** "Go to certification": the legacy real-name screen, for result requestCode (11 create, 22 join). */
class GoCertificationListener(private val a: UserCompaniesActivity, private val requestCode: Int) : View.OnClickListener {
    override fun onClick(v: View) = a.startActivityForResult(realNameIntent(a), requestCode)
}

/**
 * The target is addressed by a class-name string, so it is resolved only at run time.
 */
fun realNameIntent(a: UserCompaniesActivity): Intent = Intent().setClassName(a, "com.beldelia.manage.activity.RealNameAuthenticationActivity")
