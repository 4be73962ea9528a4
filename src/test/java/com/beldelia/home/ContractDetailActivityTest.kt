/*
 * Tests the contract detail screen, opened with an "id" extra against a restarted stub server
 * after logging in. The number of "contract/accounts" requests in the server log is how a test
 * knows loading has finished. Tests check the shown topic, files and signers, the intent the sign
 * button starts, reloads triggered by DetailRefreshEvent, hidden actions for a carbon-copy role,
 * and refusal in both the signing and the filling state. refuse runs the refusal dialog and waits
 * for the reloaded detail, and the controller field lets tearDown pause, stop and destroy
 * whichever screen a test started.
 */
package com.beldelia.home

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.beldelia.R
import com.beldelia.TestServer
import com.beldelia.TestSession
import com.beldelia.Wait
import com.beldelia.android.ui.sign.ContractDetailActivity
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.stub.StubServer
import event.DetailRefreshEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContractDetailActivityTest {
    private lateinit var server: StubServer
    /**
     * Set only by start; tearDown checks that it was set before tearing the screen down.
     */
    private lateinit var controller: ActivityController<ContractDetailActivity>

    @Before
    fun setUp() {
        server = TestServer.restart()
        TestSession.login(server, "13800000001")
    }

    @After
    fun tearDown() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    /**
     * Counts under the log's lock while the stub may still be serving requests.
     */
    private fun calls() = synchronized(server.log) { server.log.count { it == "json contract/accounts" } }

    private fun start(id: String): ContractDetailActivity {
        val intent = Intent().putExtra("id", id)
        controller = Robolectric.buildActivity(ContractDetailActivity::class.java, intent).setup()
        val a = controller.get()
        // A single accounts request marks the end of the first load; later reloads raise the
        // count.
        Wait.until { calls() == 1 }
        return a
    }

    @Test
    fun showsTheContractAndSignsAsTheUsersCompany() {
        val a = start("st024")
        assertEquals("保密协议 24", a.binding.tvTopic.text.toString())
        assertEquals(1, a.fileAdapter.itemCount)
        assertEquals(2, a.signerAdapter.itemCount)
        // The user's companies load after the detail, so this count is waited for rather than
        // asserted.
        Wait.until { a.userAdapter.itemCount == 2 }
        assertEquals("st024", a.contractId)
        assertEquals(View.VISIBLE, a.binding.llActions.visibility)
        a.binding.btSign.performClick()
        val next = shadowOf(a).nextStartedActivity
        // Signing opens the signing pager with the contract id, the user's target id and the
        // company it signs as.
        assertEquals(ContractSignViewPagerActivity::class.java.name, next.component!!.className)
        assertEquals("st024", next.getStringExtra("contractId"))
        assertEquals("t242", next.getStringExtra("id"))
        assertEquals("c1", next.getStringExtra("companyId"))
        EventBus.getDefault().post(DetailRefreshEvent())
        // Posting the refresh event makes the screen request the detail a second time.
        Wait.until { synchronized(server.log) { server.log.count { it == "json contract/detail" } } == 2 }
    }

    @Test
    fun afterTheSignButtonTheDetailReloadsByTheSignersTargetId() {
        val a = start("st018")
        val first = a.contractDetail
        a.binding.btSign.performClick()
        assertEquals("t018b", shadowOf(a).nextStartedActivity.getStringExtra("id"))
        EventBus.getDefault().post(DetailRefreshEvent())
        // Reference inequality shows that a new detail object replaced the first one, while the
        // contract id stays the same.
        Wait.until { a.contractDetail !== first }
        assertEquals("st018", a.contractId)
    }

    @Test
    fun aCarbonCopyRecipientGetsNoSignOrRefuse() {
        (server.data.getJSONArray("signContracts").getJSONObject(0).getJSONArray("targets")[1] as JSONObject).put("role", 2)
        // The first stub contract, st025, had target 1's role set to 2 just above, before the
        // screen loads it.
        val a = start("st025")
        Wait.until { a.contractDetail != null }
        assertEquals(View.GONE, a.binding.llActions.visibility)
    }

    /** Refuses the contract with that reason and waits for the reloaded detail. */
    private fun refuse(id: String, reason: String): ContractDetailActivity {
        val a = start(id)
        a.binding.btRefuse.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText(reason)
        // The dialog's custom view is the EditText the reason was typed into; the positive button
        // sends the refusal.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The second accounts call marks the reload, and hidden actions show the refusal took
        // effect.
        Wait.until { calls() >= 2 && a.binding.llActions.visibility == View.GONE }
        return a
    }

    @Test
    fun refusalChangesTheContractAndReloads() {
        val a = refuse("st025", "条款有误")
        assertEquals(a.getString(R.string.refusal_sign_success), ShadowToast.getTextOfLatestToast())
        val contract = server.data.getJSONArray("signContracts").getJSONObject(0)
        // Refusing sets the contract's status to 3 and the user's target signStatus to 2.
        assertEquals(3, contract.getIntValue("status"))
        assertEquals(2, (contract.getJSONArray("targets")[1] as JSONObject).getIntValue("signStatus"))
        assertEquals(View.GONE, a.binding.llActions.visibility)
    }

    @Test
    fun aContractStillBeingFilledIsRefusedAsAFill() {
        // Status 0 puts the contract in filling, so refusal goes to the refuse-fill request and
        // shows the fill toast.
        server.data.getJSONArray("signContracts").getJSONObject(0).put("status", 0)
        val a = refuse("st025", "信息有误")
        assertEquals(a.getString(R.string.refusal_fill_success), ShadowToast.getTextOfLatestToast())
        assertTrue(synchronized(server.log) { server.log.contains("json contract/refuse-fill") })
    }
}
