/*
 * Observes the company list, gives each new list to the adapter, and switches the empty hint.
 */
package observers

import adapter.UserCompanyAdapter
import android.view.View
import androidx.lifecycle.Observer
import com.beldelia.R
import com.beldelia.android.ui.user.UserCompaniesActivity
import com.beldelia.android.vo.Account

/** Shows the companies, or the empty hint when there are none. */
class CompanyListObserver(private val a: UserCompaniesActivity, private val adapter: UserCompanyAdapter) : Observer<List<Account>> {
    override fun onChanged(value: List<Account>) {
        adapter.setData(value)
        // The hint view is looked up on every change; if the layout has none, nothing happens.
        a.findViewById<View>(R.id.tv_emptyHint)?.visibility = if (value.isEmpty()) View.VISIBLE else View.GONE
    }
}
