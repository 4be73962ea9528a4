/*
 * Search, then join. Each successful search replaces the shown list with the server's matches, and
 * a tap joins the company in that row. A successful join posts CompanyRefreshEvent and returns
 * RESULT_OK. Any failure shows the server's message and leaves the screen as it is.
 */
package com.beldelia.android.ui.sign

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import api.ApiClient
import api.send
import com.beldelia.R
import com.beldelia.android.vo.Account
import com.beldelia.android.vo.JoinCompanyReq
import com.beldelia.android.vo.SearchCompanyReq
import com.beldelia.base.BaseActivity
import event.CompanyRefreshEvent
import extensions.showToast
import org.greenrobot.eventbus.EventBus

/** Join a company: search by name, tap one to join; RESULT_OK once joined. */
class JoinCompanyActivity : BaseActivity() {
    /**
     * Holds the last successful search. List rows map one to one to its entries, since the adapter
     * is built from it in the same order.
     */
    private var found: List<Account> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_company)
        setNavTitle(getString(R.string.join_company))
        val list = findViewById<ListView>(R.id.lv_companies)
        findViewById<View>(R.id.bt_search).setOnClickListener {
            val q = findViewById<EditText>(R.id.et_search).text.toString().trim()
            if (q.isEmpty()) return@setOnClickListener showToast(getString(R.string.company_name_required))
            ApiClient.getService().searchCompany(SearchCompanyReq(q)).send {
                if (!it.success) return@send showToast(it.message)
                // A null list counts as empty. The adapter is still replaced, so an empty result
                // clears the old rows.
                found = it.data ?: emptyList()
                if (found.isEmpty()) showToast(getString(R.string.no_company_found))
                list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, found.map { c -> c.companyName })
            }
        }
        list.setOnItemClickListener { _, _, position, _ ->
            ApiClient.getService().joinCompany(JoinCompanyReq(found[position].companyId)).send {
                if (!it.success) return@send showToast(it.message)
                EventBus.getDefault().post(CompanyRefreshEvent())
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
