/*
 * Handles the version-check answer: a successful answer with a non-empty newVersionName opens the
 * update dialog. forceUpgrade 1 makes it uncancelable, drops the later button and keeps the dialog
 * open after the update tap.
 */
package login

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.beldelia.R
import com.beldelia.android.vo.AppVersionResData
import com.beldelia.base.network.BaseResponse
import http.ApiCallback
import okhttp3.Request

/** A newer version (the server answers data) shows the update prompt; a forced update can't be closed. */
class VersionCheckCallback(activity: Activity) : ApiCallback<BaseResponse<AppVersionResData>>(activity) {
    override fun onSuccess(request: Request, response: BaseResponse<AppVersionResData>) {
        val data = response.data
        if (!response.success || data == null || data.newVersionName.isEmpty()) return
        // Throws if the callback no longer holds an activity.
        val act = activity!!
        val force = data.forceUpgrade == 1
        val dialog = AlertDialog.Builder(act).setTitle(act.getString(R.string.new_version, data.newVersionName))
            .setMessage(data.updateContent).setCancelable(!force)
            .setPositiveButton(R.string.update_now, null)
            .apply { if (!force) setNegativeButton(R.string.update_later, null) }.show()
        // The click listener is set on the button after show(), replacing the default
        // auto-dismiss, so a forced dialog stays open after the download link opens.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            act.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.androidPackageUrl)))
            if (!force) dialog.dismiss()
        }
    }
}
