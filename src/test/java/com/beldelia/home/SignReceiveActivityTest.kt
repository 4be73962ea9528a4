/*
 * Drives the sign-receive list screen under Robolectric against a stub server that each test
 * restarts and logs into. It checks paging, refresh, the status and time filters, search, the
 * empty and error states, and opening a contract. Each check counts the "sign-receive/list"
 * requests in the server log and waits until that count reaches the expected total with the swipe
 * spinner stopped. So every user action is followed by a wait on the next count before the adapter
 * is read. The controller field is set by start and torn down after each test.
 */
package com.beldelia.home

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.beldelia.R
import com.beldelia.TestServer
import com.beldelia.TestSession
import com.beldelia.Wait
import com.beldelia.android.ui.SignReceiveActivity
import com.beldelia.android.ui.SignReceiveTimeFragment
import com.beldelia.android.ui.sign.ContractDetailActivity
import com.beldelia.stub.StubServer
import listener.RefreshListener
import listener.StatusSelectListener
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignReceiveActivityTest {
    private lateinit var server: StubServer
    private lateinit var controller: ActivityController<SignReceiveActivity>

    @Before
    fun setUp() {
        server = TestServer.restart()
        TestSession.login(server, "13800000001")
    }

    @After
    fun tearDown() {
        // The lateinit check skips teardown for a test that never launched the activity; pause,
        // stop and destroy run in lifecycle order.
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    /**
     * Counts the list requests in the stub server's log, iterating while holding the log's
     * monitor.
     */
    private fun calls() = synchronized(server.log) { server.log.count { it == "json sign-receive/list" } }

    private fun start(): SignReceiveActivity {
        controller = Robolectric.buildActivity(SignReceiveActivity::class.java).setup()
        val a = controller.get()
        // The first page counts as loaded once exactly one list request is logged and the spinner
        // is off; waiting on the spinner too keeps the adapter from being read before the response
        // is applied.
        Wait.until { calls() == 1 && !a.binding.swipeLayout.isRefreshing }
        return a
    }

    /**
     * Waits for the n-th list request in total, not n more, so callers pass the running count,
     * e.g. 3 after the first load, one page fetch and a refresh.
     */
    private fun reloaded(a: SignReceiveActivity, n: Int) = Wait.until { calls() == n && !a.binding.swipeLayout.isRefreshing }

    @Test
    fun listWaitsForMePagesRefreshesAndOpensTheContract() {
        val a = start()
        assertEquals(a.getString(R.string.wait_for_me_to_receive), a.binding.tvStatus.text.toString())
        // The first page holds 20 rows, all with receiveStatus 1 under the default status.
        assertEquals(20, a.recordAdapter.items.size)
        assertTrue(a.recordAdapter.items.all { it.receiveStatus == 1 })
        // View type 2 is bound as the footer; binding it at position 20, just past the 20 rows,
        // makes the adapter fetch the next page, which brings the list to 22.
        val footer = a.recordAdapter.createViewHolder(a.binding.recyclerFile, 2)
        a.recordAdapter.bindViewHolder(footer, 20)
        Wait.until { calls() == 2 && a.recordAdapter.items.size == 22 }
        a.recordAdapter.bindViewHolder(footer, 22)
        // A pull-to-refresh reloads from the first page, so the list drops back to 20 rows rather
        // than growing.
        RefreshListener(a).onRefresh()
        reloaded(a, 3)
        assertEquals(20, a.recordAdapter.items.size)
        val row = a.recordAdapter.createViewHolder(a.binding.recyclerFile, 0)
        a.recordAdapter.bindViewHolder(row, 0)
        row.itemView.performClick()
        // Clicking a bound row starts the contract detail screen with that row's signTaskId as the
        // "id" extra.
        val next: Intent = shadowOf(a).nextStartedActivity
        assertEquals(ContractDetailActivity::class.java.name, next.component!!.className)
        assertEquals(a.recordAdapter.items[0].signTaskId, next.getStringExtra("id"))
    }

    @Test
    fun emptyPageShowsHintErrorToastsAndNetworkFailureStopsTheSpinner() {
        // Emptying the server's contracts makes the first page come back with no rows, which shows
        // the empty hint.
        server.data.getJSONArray("signContracts").clear()
        val a = start()
        assertEquals(View.VISIBLE, a.binding.tvEmptyHint.visibility)
        // Clearing the issued tokens voids the session, so the reload is still logged as a request
        // but ends in the toast checked below.
        server.data.getJSONObject("tokens").clear()
        a.reloadFirstPage()
        reloaded(a, 2)
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        // With the server stopped no request gets logged, so the wait is on the spinner alone; the
        // failed call must still stop it and show the network error toast.
        server.stop()
        a.reloadFirstPage()
        Wait.until { !a.binding.swipeLayout.isRefreshing }
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun statusFromThePanelAndFromTheDrawerReloadWithThatStatus() {
        val a = start()
        a.binding.tvStatus.performClick()
        assertEquals(View.VISIBLE, a.slideBinding!!.container.visibility)
        // Index 0 in the status panel sets the request's status list to [0] and relabels the
        // status text as all.
        a.statusPanelAdapter.itemClickListener!!.invoke(0)
        reloaded(a, 2)
        assertEquals(listOf(0), a.signReceiveListReq.receiveStatusList)
        assertEquals(a.getString(R.string.all), a.binding.tvStatus.text.toString())
        assertEquals(20, a.recordAdapter.items.size)
        a.binding.tvFilter.performClick()
        // On the drawer path, choosing status 3 and then the confirm click lead to one reload, and
        // the stub data yields two rows with that status.
        StatusSelectListener(a).invoke(3)
        a.binding.invitationSlide.tvConfirm.performClick()
        reloaded(a, 3)
        assertEquals(listOf(3), a.signReceiveListReq.receiveStatusList)
        assertEquals(listOf(3, 3), a.recordAdapter.items.map { it.receiveStatus })
    }

    @Test
    fun timeFilterValidatesRangesResetsAndApplies() {
        val a = start()
        // Runs pending main-looper work so the time fragments exist before fragments[0] is read.
        ShadowLooper.idleMainLooper()
        val initiate = a.fragments[0] as SignReceiveTimeFragment
        assertTrue("time pages are created", initiate.startView != null)
        initiate.startView!!.text = "2026-11-20"
        // Each bad range is refused with its own toast: a start without an end, an end before the
        // start, then an end without a start; the count still at 1 shows none of them sent a
        // request.
        a.binding.invitationSlide.tvConfirm.performClick()
        assertEquals(a.getString(R.string.end_time_cannot_be_empty), ShadowToast.getTextOfLatestToast())
        initiate.endView!!.text = "2026-11-10"
        a.binding.invitationSlide.tvConfirm.performClick()
        assertEquals(a.getString(R.string.the_end_time_cannot_be_less_than_the_start_time), ShadowToast.getTextOfLatestToast())
        initiate.startView!!.text = ""
        a.binding.invitationSlide.tvConfirm.performClick()
        assertEquals(a.getString(R.string.start_time_cannot_be_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(1, calls())
        // Reset clears the typed range; a valid range then reloads, lands in startInitiateTime,
        // and the stub data returns 3 rows.
        a.binding.invitationSlide.tvReset.performClick()
        assertEquals("", initiate.endView!!.text.toString())
        initiate.startView!!.text = "2026-11-20"
        initiate.endView!!.text = "2026-11-22"
        a.binding.invitationSlide.tvConfirm.performClick()
        reloaded(a, 2)
        assertEquals("2026-11-20", a.signReceiveListReq.startInitiateTime)
        assertEquals(3, a.recordAdapter.items.size)
    }

    @Test
    fun searchFiltersBySubject() {
        val a = start()
        a.binding.imgSearch.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText("保密")
        // The positive button sends the typed text as a subject filter; every returned
        // signTaskSubject must contain it, and the non-empty check keeps that from passing on an
        // empty list.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        reloaded(a, 2)
        assertTrue(a.recordAdapter.items.isNotEmpty())
        assertTrue(a.recordAdapter.items.all { it.signTaskSubject!!.contains("保密") })
    }
}
