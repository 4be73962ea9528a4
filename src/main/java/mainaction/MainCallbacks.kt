/*
 * Network callbacks for the home screen: a version check, an agreement check with its consent
 * dialog and confirmation, and fetching the cost-centre page. They report back through
 * MainActivity's fields. versionCheckCallback is set while a version check is in flight and
 * cleared on either answer. agreementChecked becomes true once nothing needs consent or the user
 * has confirmed. dialog holds the consent dialog, so a repeated check does not stack a second one.
 */
package mainaction

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import com.beldelia.R
import com.beldelia.android.ui.MainActivity
import com.beldelia.android.vo.AppVersionResData
import com.beldelia.android.vo.CostCenterUrlRes
import com.beldelia.base.app.BaseActivity
import com.beldelia.base.network.BaseResponse
import helper.VersionStore
import http.ApiCallback
import okhttp3.Request
import viewutil.ViewUtils

/** Marks the check as running; its answer records the time and shows the update prompt as the login screen does. */
class VersionCheckCallback(val main: MainActivity) : ApiCallback<BaseResponse<AppVersionResData>>(main) {
    override fun onStart(request: Request) {
        main.versionCheckCallback = this
    }

    override fun onSuccess(request: Request, response: BaseResponse<AppVersionResData>) {
        main.versionCheckCallback = null
        // uptimeMillis is unaffected by changes to the wall clock, so the stored time is not
        // shifted by a clock change.
        VersionStore.lastCheck = SystemClock.uptimeMillis()
        // Hands the response to the login package's VersionCheckCallback, which is built on this
        // same activity.
        login.VersionCheckCallback(main).onSuccess(request, response)
    }

    override fun onFailure(request: Request, throwable: Throwable) {
        main.versionCheckCallback = null
    }
}

/** data true: an agreement is not yet confirmed, so the consent dialog shows; its confirm sends confirmAgreement. */
class AgreementCheckCallback(val main: MainActivity) : ApiCallback<BaseResponse<Boolean>>(main) {
    override fun onSuccess(request: Request, response: BaseResponse<Boolean>) {
        // A failed answer leaves agreementChecked as it was, so the check is still pending.
        if (!response.success) return
        // Null and false both mean there is nothing to confirm.
        if (response.data != true) {
            main.agreementChecked = true
            return
        }
        if (main.dialog?.isShowing == true) return
        val dialog = AlertDialog.Builder(main).setTitle(R.string.agreement_update_title)
            .setMessage(R.string.agreement_update_text).setCancelable(false)
            .setPositiveButton(R.string.agree, null).show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            main.confirmAgreement {
                main.agreementChecked = true
                dialog.dismiss()
            }
        }
        main.dialog = dialog
    }
}

/**
 * Runs onConfirmed only on a successful answer. A server refusal or a network failure shows a
 * toast and leaves the consent dialog open for another try.
 */
class ConfirmAgreementCallback(val main: MainActivity, val onConfirmed: () -> Unit) : ApiCallback<BaseResponse<Any>>(main) {
    override fun onSuccess(request: Request, response: BaseResponse<Any>) {
        if (response.success) onConfirmed() else ViewUtils.showToast(main, response.message)
    }

    override fun onFailure(request: Request, throwable: Throwable) {
        ViewUtils.showToast(main, main.getString(R.string.network_error))
    }
}

/** Opens the login-free cost-centre page in the legacy web view. */
class CostCenterCallback(val main: MainActivity) : ApiCallback<BaseResponse<CostCenterUrlRes>>(main) {
    override fun onSuccess(request: Request, response: BaseResponse<CostCenterUrlRes>) {
        val url = response.data?.loginFreeUrl
        // A missing or empty URL is handled like a failed answer and shows the server's message.
        if (!response.success || url.isNullOrEmpty()) return ViewUtils.showToast(main, response.message)
        val bundle = Bundle()
        bundle.putString("targetUrl", url)
        bundle.putString("title", main.getString(R.string.spending_center))
        // The web view is started by class name, with the URL and title nested in a Bundle under
        // BaseActivity.BUNDLE_STRING.
        main.startActivity(Intent().setClassName(main, "com.beldelia.manage.activity.WebViewActivity").putExtra(BaseActivity.BUNDLE_STRING, bundle))
    }

    override fun onFailure(request: Request, throwable: Throwable) {
        ViewUtils.showToast(main, main.getString(R.string.network_error))
    }
}
