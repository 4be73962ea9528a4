/*
 * A single form that creates a company: the trimmed name is required and the e-mail may be empty.
 * On success it posts CompanyRefreshEvent so listening screens reload their company lists, then
 * returns RESULT_OK.
 */
package com.beldelia.android.ui.sign

import android.os.Bundle
import android.view.View
import android.widget.EditText
import api.ApiClient
import api.send
import com.beldelia.R
import com.beldelia.android.vo.AddCompanyReq
import com.beldelia.base.BaseActivity
import event.CompanyRefreshEvent
import extensions.showToast
import org.greenrobot.eventbus.EventBus

/** Create a company (name, e-mail); RESULT_OK once the server has it. */
class CompanyCreateActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_create)
        setNavTitle(getString(R.string.create_company))
        findViewById<View>(R.id.bt_submit).setOnClickListener {
            val name = findViewById<EditText>(R.id.et_companyName).text.toString().trim()
            if (name.isEmpty()) return@setOnClickListener showToast(getString(R.string.company_name_required))
            val email = findViewById<EditText>(R.id.et_companyEmail).text.toString().trim()
            ApiClient.getService().addCompany(AddCompanyReq(email, name)).send {
                // On failure the form stays open with the server's message, so the user can retry.
                if (!it.success) return@send showToast(it.message)
                EventBus.getDefault().post(CompanyRefreshEvent())
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
