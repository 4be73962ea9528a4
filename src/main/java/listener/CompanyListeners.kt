package listener

import android.view.View
import androidx.lifecycle.Observer
import com.beldelia.android.ui.user.UserCompaniesActivity
import company.UserCompaniesViewModel
import company.realNameIntent
import extensions.showToast

/** "See details" of a certification in review: the real-name screen. */
class RealNameDetailsClickListener(private val a: UserCompaniesActivity) : View.OnClickListener {
    override fun onClick(v: View) = a.startActivity(realNameIntent(a))
}

/** The list's load state: the loading dialog while loading, the message when it failed. */
class LoadStateObserver(private val a: UserCompaniesActivity) : Observer<String> {
    override fun onChanged(value: String) {
        if (value == UserCompaniesViewModel.LOADING) return a.showLoadingDialog()
        a.dismissLoadingDialog()
        if (value != UserCompaniesViewModel.LOADED) a.showToast(value)
    }
}
