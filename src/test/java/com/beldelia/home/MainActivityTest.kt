/*
 * Tests the home screen: header counts, the paged task list, session handling on token failures,
 * refresh events, hint banners and tip overlays, drawer navigation, version and agreement checks,
 * the cost centre and back-to-exit. start builds the activity, waits until the first refresh has
 * stopped and the agreement check has been requested, then settles so late replies are applied.
 * calls counts requests per path in the stub's log, which is how tests tell what the screen asked
 * for. contract builds extra stub contracts, used to push the header counts past their display
 * limit.
 */
package com.beldelia.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.beldelia.R
import com.beldelia.TestServer
import com.beldelia.TestSession
import com.beldelia.Wait
import com.beldelia.account.DataManager
import com.beldelia.android.ui.MainActivity
import com.beldelia.android.ui.sign.ContractDetailActivity
import com.beldelia.android.ui.user.PatternSettingActivity
import com.beldelia.android.ui.view.CutHoleView
import com.beldelia.base.app.BaseActivity
import com.beldelia.manage.enums.ContractState
import com.beldelia.stub.StubServer
import event.CompanyRefreshEvent
import event.DetailRefreshEvent
import event.TokenEvent
import helper.VersionStore
import mainaction.ListRefreshListener
import event.ContractRefreshEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import event.SignReceiveRefreshEvent
import java.net.URL
import java.time.Duration
import android.app.AlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: StubServer
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        server = TestServer.restart()
        TestSession.login(server, "13800000001")
        // -300000 ms puts the last check five minutes before zero, so the throttle seen in the
        // version test lets a check run on the first start.
        VersionStore.lastCheck = -300000L
    }

    @After
    fun tearDown() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        // The swipe spinner stops when the first load ends; the agreement check is requested
        // separately, so both are waited for.
        Wait.until { !a.binding.swipeLayout.isRefreshing && server.log.contains("json agreement/check") }
        settle()
        return a
    }

    /**
     * Counts under the log's lock while requests may still be served.
     */
    private fun calls(path: String) = synchronized(server.log) { server.log.count { it == "json $path" } }

    /** A contract 李四 sent, with the user's target unsigned: in signing (1) it waits for the user, in filling (0) only the invitation does. */
    private fun contract(id: String, status: Int) = JSONObject().fluentPut("id", id).fluentPut("topic", id).fluentPut("status", status)
        .fluentPut("initiatorId", 2).fluentPut("createTime", "2026-10-01 00:00").fluentPut("signEndTime", "2030-01-01 12:00").fluentPut("files", JSONArray())
        .fluentPut("targets", JSONArray(listOf(JSONObject().fluentPut("id", "t$id").fluentPut("accountId", 1).fluentPut("signStatus", 0))))

    private fun settle() {
        // Three rounds of 200 ms sleep plus a main-looper idle, 600 ms in all, let background
        // replies post to the main thread and run.
        repeat(3) { Thread.sleep(200); ShadowLooper.idleMainLooper() }
    }

    @Test
    fun headerCountsCapAt99WithMarkerAndKeepOldCountsOnFailure() {
        // 74 contracts waiting for the user's signature and 10 still in filling raise the header
        // counts past the display cap.
        repeat(74) { server.data.getJSONArray("signContracts").add(contract("m$it", 1)) }
        repeat(10) { server.data.getJSONArray("signContracts").add(contract("f$it", 0)) }
        val a = start()
        val h = a.headerBinding
        Wait.until { h.tvInvitationsCount.text == "99" }
        // The invitation count is past the cap, so it reads 99 and the "more" marker shows.
        assertEquals(View.VISIBLE, h.invitationsCountMore.visibility)
        assertEquals("99", h.tvMineCount.text.toString())
        // The mine count also reads 99, but its marker stays hidden.
        assertEquals(View.GONE, h.mineCountMore.visibility)
        assertEquals("1", h.tvOthersCount.text.toString())
        // With the server stopped, the refresh fails and the header keeps the counts it already
        // had.
        server.stop()
        EventBus.getDefault().post(ContractRefreshEvent())
        settle()
        assertEquals("99", h.tvInvitationsCount.text.toString())
        assertEquals("1", h.tvOthersCount.text.toString())
    }

    @Test
    fun taskListPagesRefreshesAndOpensNothingBeyondTheLastPage() {
        val a = start()
        // The first page holds 20 tasks and the empty hint stays hidden.
        assertEquals(20, a.listAdapter.items.size)
        assertEquals(View.GONE, a.headerBinding.tvEmptyHint.visibility)
        val row = a.listAdapter.createViewHolder(a.binding.rvList, 0)
        // Binding position 1 gives the first task, which is st025 in the fixture.
        a.listAdapter.bindViewHolder(row, 1)
        row.itemView.performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(ContractDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("st025", detail.getStringExtra("id"))
        val rv = a.binding.rvList
        rv.scrollToPosition(a.listAdapter.itemCount - 1)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // Scrolling to the end and laying the list out at 1080x1920 puts the last row on screen,
        // which triggers the next page.
        rv.layout(0, 0, 1080, 1920)
        // The second page brings 10 more tasks, making 30, and pageNo becomes 2.
        Wait.until { a.listAdapter.items.size == 30 }
        assertEquals(2, a.pageNo)
        assertEquals(2, calls("sign-task/list"))
        a.binding.swipeLayout.isRefreshing = true // as the pull that calls the listener leaves it
        // The refresh listener reloads from the first page, so a third list request returns the
        // list to 20 items.
        ListRefreshListener(a).onRefresh()
        Wait.until { calls("sign-task/list") == 3 && !a.binding.swipeLayout.isRefreshing }
        assertEquals(20, a.listAdapter.items.size)
    }

    @Test
    fun emptyFirstPageShowsTheHint() {
        // With no contracts in the stub, the first page is empty and the hint shows.
        server.data.getJSONArray("signContracts").clear()
        val a = start()
        assertEquals(View.VISIBLE, a.headerBinding.tvEmptyHint.visibility)
    }

    @Test
    fun errorReplyToastsItsMessageAndNetworkFailureToastsNetworkError() {
        val a = start()
        // Asking as account 2 makes the stub answer with an error whose message is toasted.
        DataManager.userInfo = DataManager.userInfo.copy(accountId = "2")
        a.binding.swipeLayout.isRefreshing = true
        a.reloadAll()
        Wait.until { !a.binding.swipeLayout.isRefreshing }
        assertEquals("无权查看其他用户的签署任务", ShadowToast.getTextOfLatestToast())
        // Once the server is stopped the request fails outright, the network-error toast is shown,
        // and the list is left empty.
        server.stop()
        a.binding.swipeLayout.isRefreshing = true
        a.reloadAll()
        Wait.until { !a.binding.swipeLayout.isRefreshing }
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
        assertFalse(a.listAdapter.items.isNotEmpty())
    }

    @Test
    fun revokedTokenEndsTheSessionAndOpensLogin() {
        val a = start()
        val token = DataManager.token
        // The token is both dropped from the valid set and listed as revoked.
        server.data.getJSONObject("tokens").remove(token)
        server.data.getJSONArray("revokedTokens").add(token)
        DataManager.setRefresh("r1")
        EventBus.getDefault().post(ContractRefreshEvent())
        Wait.until { a.isFinishing }
        assertEquals("", DataManager.token)
        assertEquals("", DataManager.refresh)
        // A revoked token clears both the token and the refresh value, finishes the screen and
        // opens login.
        assertEquals("com.beldelia.android.ui.login.LoginActivity", shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun unknownTokenEndsTheSessionOtherCodesDoNothing() {
        val a = start()
        // A token event with code 500 leaves the session alone.
        EventBus.getDefault().post(TokenEvent("500"))
        assertFalse(a.isFinishing)
        // With every token cleared, the current token is simply unknown to the stub.
        server.data.getJSONObject("tokens").clear()
        DataManager.setRefresh("r1")
        a.reloadAll()
        Wait.until { a.isFinishing }
        assertEquals("", DataManager.token)
        // Unlike the revoked case, an unknown token keeps the refresh value while still clearing
        // the token and opening login.
        assertEquals("r1", DataManager.refresh)
        assertEquals("com.beldelia.android.ui.login.LoginActivity", shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFailedNextPageIsAskedForOnceUntilTheNextScrollOrPull() {
        val a = start()
        // As account 2 the next-page request fails with an error reply.
        DataManager.userInfo = DataManager.userInfo.copy(accountId = "2")
        val rv = a.binding.rvList
        rv.scrollToPosition(a.listAdapter.itemCount - 1)
        // each frame lays the list out again, as a rebind after a change of its data would
        val frame = { rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); rv.layout(0, 0, 1080, 1920) }
        frame()
        // The failed next page costs one extra list request and one toast.
        Wait.until { calls("sign-task/list") == 2 && ShadowToast.shownToastCount() == 1 }
        // Ten more layouts, 100 ms apart, must not ask for the failed page again or toast again.
        repeat(10) { frame(); Thread.sleep(100); ShadowLooper.idleMainLooper() }
        assertEquals(2, calls("sign-task/list"))
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun refreshEventsReloadCountsAndList() {
        val a = start()
        var lists = calls("sign-task/list")
        var counts = calls("sign-task/count")
        // Each of these three events reloads both the list and the header counts, one request
        // each.
        for (e in listOf(SignReceiveRefreshEvent(), DetailRefreshEvent(), CompanyRefreshEvent())) {
            EventBus.getDefault().post(e)
            Wait.until { calls("sign-task/list") == lists + 1 && calls("sign-task/count") == counts + 1 }
            lists++; counts++
        }
        // A contract refresh reloads the counts only; the list request count must not change.
        EventBus.getDefault().post(ContractRefreshEvent())
        Wait.until { calls("sign-task/count") == counts + 1 }
        settle()
        assertEquals(lists, calls("sign-task/list"))
        assertFalse(a.isFinishing)
    }

    @Test
    fun verifyAndPatternHintsOpenTheirScreensAndCloseOnResult() {
        // Status 1 with an empty real name makes the verify hint show.
        DataManager.userInfo = DataManager.userInfo.copy(status = 1, realName = "")
        val a = start()
        val h = a.headerBinding
        assertEquals(View.VISIBLE, h.rlVerifyHint.visibility)
        h.rlVerifyHint.performClick()
        val verify = shadowOf(a).nextStartedActivityForResult
        assertEquals("com.beldelia.manage.activity.RealNameAuthenticationActivity", verify.intent.component!!.className)
        // The verify screen is started with request code 116.
        assertEquals(116, verify.requestCode)
        // The user becomes verified before the result arrives, so the result handling reads the
        // new name and state.
        DataManager.userInfo = DataManager.userInfo.copy(status = 2, realName = "张三")
        shadowOf(a).receiveResult(verify.intent, Activity.RESULT_OK, null)
        assertEquals(View.GONE, h.rlVerifyHint.visibility)
        assertEquals("张三", a.binding.drawer.tvUserName.text.toString())
        assertEquals(a.getString(R.string.verified), a.binding.drawer.tvVerifyState.text.toString())

        assertEquals(View.VISIBLE, h.rlPatternHint.visibility)
        h.rlPatternHint.performClick()
        val pattern = shadowOf(a).nextStartedActivityForResult
        assertEquals("com.beldelia.android.ui.user.PatternSettingActivity", pattern.intent.component!!.className)
        assertEquals(MainActivity.REQUEST_OPEN_CHECK, pattern.requestCode)
        val p = Robolectric.buildActivity(PatternSettingActivity::class.java, pattern.intent).setup().get()
        // The same four-point pattern is entered twice, once to set it and once to confirm it.
        repeat(2) { p.onComplete(p.findViewById(R.id.patternLockerView), listOf(0, 1, 2, 5)) }
        // The pattern screen's own result code is passed back, so the hint hides only on the
        // result that screen set.
        shadowOf(a).receiveResult(pattern.intent, shadowOf(p).resultCode, null)
        assertEquals(View.GONE, h.rlPatternHint.visibility)
    }

    /**
     * Counts CutHoleView overlays attached directly to the decor view.
     */
    private fun holes(a: Activity) = (a.window.decorView as ViewGroup).let { d -> (0 until d.childCount).count { d.getChildAt(it) is CutHoleView } }

    @Test
    fun addSignAndSealHintsShowOnceThenTheirTipsOverlays() {
        val a = start()
        val h = a.headerBinding
        // A pre-draw on the fab shows the launch tip overlay once and records in preferences that
        // it was shown.
        a.binding.fab.viewTreeObserver.dispatchOnPreDraw()
        settle()
        assertEquals(1, holes(a))
        assertFalse(util.PreferenceUtil.getPrefs().getBoolean("key.show_launch_sign_tips_13800000001", true))
        (a.window.decorView as ViewGroup).removeViewAt((a.window.decorView as ViewGroup).childCount - 1)

        // That overlay was removed from the decor view just above, so the counts that follow start
        // from zero.
        assertEquals(View.VISIBLE, h.rlSignHint.visibility)
        h.rlSignHint.performClick()
        val sign = shadowOf(a).nextStartedActivityForResult
        assertEquals(MainActivity.REQUEST_SIGN, sign.requestCode)
        assertEquals(View.GONE, h.rlSignHint.visibility)
        // Clicking the sign hint hides it and records in preferences that it was shown.
        assertFalse(util.PreferenceUtil.getPrefs().getBoolean("key.show_add_sign_13800000001", true))
        shadowOf(a).receiveResult(sign.intent, Activity.RESULT_OK, null)
        settle()
        // Returning from the add-sign screen shows one tips overlay.
        assertEquals(1, holes(a))

        h.rlSealHint.performClick()
        val seal = shadowOf(a).nextStartedActivityForResult
        assertEquals(MainActivity.REQUEST_SEAL, seal.requestCode)
        shadowOf(a).receiveResult(seal.intent, Activity.RESULT_OK, null)
        settle()
        // The seal result adds a second overlay next to the first, so two are counted.
        assertEquals(2, holes(a))
        a.updateSignHint()
        // Updating the hint later keeps the sign hint hidden because the preference was already
        // written.
        assertEquals(View.GONE, h.rlSignHint.visibility)
    }

    @Test
    fun drawerShowsTheAccountAndEachEntryOpensItsScreen() {
        val a = start()
        val d = a.binding.drawer
        // The drawer is locked closed, so only the avatar click opens it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, a.binding.drawerLayout.getDrawerLockMode(GravityCompat.START))
        val dl = a.binding.drawerLayout
        dl.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // The drawer must be measured and laid out before it can slide.
        dl.layout(0, 0, 1080, 1920)
        a.binding.ivUser.performClick()
        // Sixty 16 ms frames, about 960 ms, advance the clock and run computeScroll until the
        // slide animation ends.
        repeat(60) { ShadowSystemClock.advanceBy(Duration.ofMillis(16)); dl.computeScroll() }
        assertTrue(dl.isDrawerVisible(d.root))
        // The account is shown masked in the drawer.
        assertEquals("138****0001", d.tvUserAccount.text.toString())
        assertEquals("v7.7.17", d.tvVersion.text.toString())
        assertEquals("张三", d.tvUserName.text.toString())
        assertEquals(View.VISIBLE, d.imgGotoCarbon.visibility)
        val ui = "com.beldelia.android.ui."
        val legacy = "com.beldelia.manage.activity."
        val h = a.headerBinding
        val targets = listOf(
            d.tvGotoSign to legacy + "SignListActivity", d.tvGotoSeal to ui + "sign.SealActivity",
            d.tvGotoSetting to legacy + "SettingActivity", d.tvGotoMessageCenter to legacy + "InsideLetterActivity",
            d.tvGotoUserCompanies to ui + "user.UserCompaniesActivity", d.tvGotoUserAccount to ui + "user.VariableActivity",
            d.tvUserAccount to ui + "user.VariableActivity", d.ivUserLarge to legacy + "PersonInfoActivity",
            d.imgGotoCarbon to legacy + "PersonInfoActivity", d.tvUserName to legacy + "PersonInfoActivity",
            d.tvVerifyState to legacy + "PersonInfoActivity", d.tvGotoEvidenceManager to legacy + "MainActivity",
            h.tvFilter to legacy + "MainActivity", h.llGotoSignList to legacy + "SignListActivity",
            h.llGotoSealList to ui + "sign.SealActivity", h.tvFileManager to ui + "sign.FileExplorerActivity",
            h.llInvitation to ui + "SignReceiveActivity", h.llMine to legacy + "MainActivity",
            h.llOthers to legacy + "MainActivity", h.llExpire to legacy + "MainActivity"
        )
        // Each click must start exactly the paired screen; reading the next started activity also
        // clears it from the queue for the following pair.
        for ((view, target) in targets) {
            view.performClick()
            val next = shadowOf(a).nextStartedActivity
            assertEquals(target, next.component!!.className)
        }
        d.tvUserAccount.performClick()
        // The account screen receives the full, unmasked account in the "para" extra.
        assertEquals("13800000001", shadowOf(a).nextStartedActivity.getStringExtra("para"))
        h.llMine.performClick()
        // The mine entry sets the static state the list screen reads to selfSign.
        assertEquals(ContractState.selfSign, com.beldelia.manage.activity.MainActivity.mContractState)
        for (v in listOf(d.tvGotoSpendingCenter, h.tvCostCenter)) {
            val before = calls("cost-center/url")
            v.performClick()
            // Both cost-centre entries ask the server for the page URL once per click.
            Wait.until { calls("cost-center/url") == before + 1 }
        }
    }

    @Test
    fun fabOpensTheContractCreatorThroughTheRegisteredRoute() {
        val a = start()
        a.binding.fab.performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals("com.beldelia.contract.creator.ui.InitContractActivity", next.component!!.className)
    }

    @Test
    fun versionCheckRunsAtMostOncePerFiveMinutesAndPromptsANewerVersion() {
        // The user's agreements are seeded as already confirmed, so no consent dialog competes
        // with the version prompt.
        server.data.getJSONObject("agreementConfirms").put("1", JSONArray(listOf("1597055824214499328", "1597793752477609984")))
        // A version name newer than the app's shown v7.7.17 makes the update prompt appear.
        server.data.getJSONObject("appVersion").put("versionName", "7.7.18")
        val a = start()
        Wait.until { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(1, calls("app/version"))
        // The callback is cleared once the check completes.
        assertNull(a.versionCheckCallback)
        controller.pause().resume()
        settle()
        // Resuming within five minutes of the last check does not check again.
        assertEquals(1, calls("app/version"))
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5).plusSeconds(1))
        controller.pause().resume()
        // Five minutes and one second later, resuming runs a second check.
        Wait.until { calls("app/version") == 2 }
    }

    @Test
    fun unconfirmedAgreementShowsConsentWhoseConfirmIsStored() {
        val a = start()
        Wait.until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Wait.until { a.agreementChecked }
        assertFalse(dialog.isShowing)
        // Confirming stores the agreements on the server, so the confirmed list grows to two
        // entries.
        assertEquals(2, server.data.getJSONObject("agreementConfirms").getJSONArray("1").size)
        controller.pause().resume()
        settle()
        // After confirming, a resume does not ask for the agreement check again.
        assertEquals(1, calls("agreement/check"))
    }

    @Test
    fun costCentreOpensTheLoginFreePageInTheLegacyWebView() {
        val a = start()
        a.headerBinding.tvCostCenter.performClick()
        Wait.until { shadowOf(a).peekNextStartedActivity() != null }
        val next: Intent = shadowOf(a).nextStartedActivity
        assertEquals("com.beldelia.manage.activity.WebViewActivity", next.component!!.className)
        val bundle = next.getBundleExtra(BaseActivity.BUNDLE_STRING)!!
        assertEquals(a.getString(R.string.spending_center), bundle.getString("title"))
        // The target URL is actually fetched, and the page the stub serves must contain the
        // cost-centre title.
        assertTrue(URL(bundle.getString("targetUrl")).readText().contains("费用中心"))
    }

    @Test
    fun backTwiceExitsOnceToasts() {
        val a = start()
        // The navigation bar is hidden on the home screen.
        assertEquals(View.GONE, a.baseBinding.navigationbar.visibility)
        a.onBackPressed()
        assertEquals(a.getString(R.string.press_again_to_exit_the_app), ShadowToast.getTextOfLatestToast())
        // The first back press only shows the exit toast, and the second one finishes the screen.
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }
}
