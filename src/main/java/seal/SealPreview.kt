/*
 * Carries the seal preview screen's two navigation arguments through a Bundle, holds the
 * certificate check reply, and reacts to the preview and certificate replies. SealPreviewObserver
 * is registered with which 0 for a base64 PNG and 1 for the certificate result, and any failed
 * reply only shows its message. After a valid certificate it sends AddSealReq built from the
 * account id, the id argument and the trimmed name field. On success it returns the activity's
 * incoming actionInfo extra with RESULT_OK and finishes.
 */
package seal

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.navigation.NavArgs
import api.ApiClient
import api.send
import com.beldelia.R
import com.beldelia.android.ui.sign.SealPreviewFragment
import com.beldelia.android.vo.AddSealReq
import com.beldelia.android.vo.CheckValidCertificateResp
import com.beldelia.android.vo.SealActionInfo
import com.beldelia.base.network.BaseResponse
import extensions.showToast

/** Arguments of SealPreviewFragment (hand-written Safe-Args class): the company's id and the seal's name. */
data class SealPreviewArgs(val id: String, val sealName: String) : NavArgs {
    fun toBundle() = bundleOf("id" to id, "sealName" to sealName)

    companion object {
        // A missing key becomes an empty string, not null.
        @JvmStatic
        fun fromBundle(b: Bundle) = SealPreviewArgs(b.getString("id", ""), b.getString("sealName", ""))
    }
}

class CertViewModel : ViewModel() {
    val certResult = MutableLiveData<BaseResponse<CheckValidCertificateResp>>()
}

/** 0: the preview picture arrived; 1: the certificate check answered, so the seal is created (or why not is shown). */
class SealPreviewObserver(private val f: SealPreviewFragment, private val which: Int) : Observer<BaseResponse<*>> {
    override fun onChanged(value: BaseResponse<*>) {
        val a = f.requireActivity()
        if (!value.success) return a.showToast(value.message)
        if (which == 0) {
            val png = Base64.decode(value.data as String, Base64.DEFAULT)
            f.binding.ivSealPreview.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.size))
            // The argument only fills an empty field, so a name the user already typed survives a
            // later preview reply.
            if (f.binding.etSealName.text.isEmpty()) f.binding.etSealName.setText(f.args.sealName)
            return
        }
        // A null data object and a false or null flag all count as no valid certificate.
        if ((value.data as CheckValidCertificateResp?)?.hasValidCertificate != true) return a.showToast(f.getString(R.string.no_valid_certificate))
        val req = AddSealReq(f.dataManager.userInfo.accountId, f.args.id, f.binding.etSealName.text.toString().trim())
        ApiClient.getService().addSeal(req).send {
            if (!it.success) return@send a.showToast(it.message)
            a.showToast(f.getString(R.string.seal_added))
            a.setResult(Activity.RESULT_OK, Intent().putExtra("actionInfo", a.intent.getParcelableExtra<SealActionInfo>("actionInfo")))
            a.finish()
        }
    }
}
