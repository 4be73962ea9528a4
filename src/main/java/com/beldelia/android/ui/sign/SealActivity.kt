/*
 * Hosts the seal-adding flow in a navigation graph built in code. A bare FrameLayout gets the host
 * id, a NavHostFragment is placed in it, and the three destinations are registered with the
 * companies list as the start.
 */
package com.beldelia.android.ui.sign

import android.os.Bundle
import android.widget.FrameLayout
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.beldelia.R
import com.beldelia.base.BaseActivity

/** Add a company seal: companies → agreement → seal preview; RESULT_OK (with the caller's "actionInfo") once the seal is created. */
class SealActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideTitleBar()
        setContentView(FrameLayout(this).apply { id = R.id.seal_nav_host })
        val host = NavHostFragment()
        // commitNow attaches the host at once, so its navController exists on the next line.
        // Making it the primary navigation fragment lets the back press go through the graph.
        supportFragmentManager.beginTransaction().replace(R.id.seal_nav_host, host).setPrimaryNavigationFragment(host).commitNow()
        host.navController.graph = host.navController.createGraph(startDestination = R.id.companiesFragment) {
            fragment<CompaniesFragment>(R.id.companiesFragment)
            fragment<AgreementFragment>(R.id.agreementFragment)
            fragment<SealPreviewFragment>(R.id.sealPreviewFragment)
        }
    }
}
