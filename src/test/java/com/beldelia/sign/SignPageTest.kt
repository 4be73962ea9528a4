/*
 * Gives the signing-page test classes one shared path. Before each test, the stub server is
 * restarted and the test account logged in. launch, open and openForSigning then build
 * ContractSignViewPagerActivity from the intent its own start method produces, each waiting for
 * more of the page's data than the last. The other helpers read page views and the popup menu,
 * send touch events, and walk through submit and the SMS verification screen. They idle
 * Robolectric's main looper after each step so posted work runs before the test asserts.
 */
package com.beldelia.sign

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.beldelia.R
import com.beldelia.TestServer
import com.beldelia.TestSession
import com.beldelia.Wait
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.ui.sign.SignVerifyActivity
import com.beldelia.android.ui.view.ContractElementView
import com.beldelia.android.ui.view.ContractPageView
import com.beldelia.stub.StubServer
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import popup.ActionPopupWindow

/** Shared steps of the signing page tests: log in through the server, open the page as ContractDetailActivity.openSignView does. */
@Config(qualifiers = "w360dp-h1600dp")
abstract class SignPageTest {
    lateinit var server: StubServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        // The restart comes before login, so the session is made against the server this test
        // uses.
        server = TestServer.restart()
        TestSession.login(server, "13800000001", "Test1234")
    }

    fun launch(contractId: String, recordId: String, companyName: String?, companyId: String?): ContractSignViewPagerActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Going through the page's own start method gives the same intent extras real callers
        // send. The bare host activity only captures that intent.
        ContractSignViewPagerActivity.start(host, contractId, recordId, companyName, companyId, isManager = false, justRead = false, contractFileId = "")
        val intent: Intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ContractSignViewPagerActivity::class.java, intent).setup().get()
    }

    fun open(contractId: String, recordId: String, companyName: String?, companyId: String?) =
        launch(contractId, recordId, companyName, companyId).also { a -> Wait.until { a.needInfo != null && a.binding.rvList.childCount > 0 } }

    /** Opens a contract in signing state and waits for the account's signatures, seals and date. */
    fun openForSigning(contractId: String, recordId: String, companyName: String?, companyId: String?) =
        open(contractId, recordId, companyName, companyId).also { a -> Wait.until { a.personSign != null && a.dateSign != null && (companyId.isNullOrEmpty() || a.sealSign != null) } }

    /**
     * Lists only the page views currently attached to the RecyclerView, in layout order. Index 0
     * is the topmost attached page, which is not always page 0 once the list scrolls.
     */
    fun pageViews(a: ContractSignViewPagerActivity) = (0 until a.binding.rvList.childCount).map { a.binding.rvList.getChildAt(it) as ContractPageView }

    /**
     * Keeps only children that are contract elements and drops any other child views.
     */
    fun elementViews(page: ContractPageView) = (0 until page.childCount).map { page.getChildAt(it) }.filterIsInstance<ContractElementView>()

    /**
     * first() throws if no contract in the stub server's data has that id.
     */
    fun contract(id: String) = server.data.getJSONArray("signContracts").map { it as JSONObject }.first { it.getString("id") == id }

    /**
     * Searches the targets of every contract, so a target id is matched wherever it appears.
     */
    fun target(id: String): JSONObject = server.data.getJSONArray("signContracts").flatMap { (it as JSONObject).getJSONArray("targets") }.map { it as JSONObject }.first { it.getString("id") == id }

    /**
     * The default point (2, 2) sits just inside the view's top-left corner. DOWN and UP 20 ms
     * apart read as a tap rather than a long press.
     */
    fun tap(v: View, x: Float = 2f, y: Float = 2f) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    fun longPress(page: ContractPageView, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // A second of simulated time passes between DOWN and UP so the long-press timeout fires
        // while the finger is still down.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    /** The titles of the page's open popup. */
    fun popupTitles(a: ContractSignViewPagerActivity) = (a.popupWindow as ActionPopupWindow).menuView.let { m -> (0 until m.childCount).map { (m.getChildAt(it) as TextView).text.toString() } }

    /**
     * Throws if no menu row has exactly that title. The idle lets work posted by the click run,
     * such as opening a dialog.
     */
    fun choose(a: ContractSignViewPagerActivity, title: String) {
        val m = (a.popupWindow as ActionPopupWindow).menuView
        (0 until m.childCount).map { m.getChildAt(it) as TextView }.first { it.text == title }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Taps the navigation bar's submit text. */
    fun submit(a: ContractSignViewPagerActivity) {
        // Searches the navigation bar depth-first for the TextView showing the submit label and
        // returns the first match, or null.
        fun find(v: View): TextView? = if (v is TextView && v.text == a.getString(R.string.sign_submit)) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        click(find(a.baseBinding.navigationbar)!!)
    }

    /** Submits, goes through the SMS screen with the given code (null: the one the server sent) and hands its result back. */
    fun signWithCode(a: ContractSignViewPagerActivity, code: String?) {
        submit(a)
        // Submitting must start the verification screen for a result with request code 1.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(1, started.requestCode)
        val verify = Robolectric.buildActivity(SignVerifyActivity::class.java, started.intent).setup().get()
        // Asks for a code. The wait polls the stub server for the last code it sent to the
        // account's phone number.
        verify.findViewById<TextView>(R.id.tvSend).performClick()
        Wait.until { server.lastCode("13800000001") != null }
        verify.findViewById<EditText>(R.id.etCode).setText(code ?: server.lastCode("13800000001"))
        verify.findViewById<TextView>(R.id.tvConfirm).performClick()
        // Confirming finishes the verification screen whatever code was typed; the code is judged
        // only after the result reaches the page.
        assertTrue(verify.isFinishing)
        // Hands back whatever result code and intent the verification screen set.
        shadowOf(a).receiveResult(started.intent, shadowOf(verify).resultCode, shadowOf(verify).resultIntent)
    }

    /** A click, half a second after anything before it (the app's click listeners drop quicker repeats). */
    fun click(v: View) {
        // Lets 600 ms of simulated time pass before the click so the app's repeat-click guard does
        // not drop it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        v.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Returns the text of the latest toast shown anywhere in the app, or null if there has been
     * none.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
