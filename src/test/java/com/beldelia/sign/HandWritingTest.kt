/*
 * Drives the handwriting screen under Robolectric in two ways. It is launched for a result from
 * the signing page to replace a placed person signature, and it is launched alone, where saving
 * stores a new person seal on the stub server. drawAndSave is the shared path: it builds the
 * activity from an intent, draws one stroke on the pad, taps save and waits for the activity to
 * finish, so callers can then read its result intent. Both tests compare the SVG data URI in that
 * result with what the page element or the server ends up holding.
 */
package com.beldelia.sign

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import com.beldelia.R
import com.beldelia.Wait
import com.beldelia.android.ui.sign.HandWritingActivity
import com.beldelia.android.ui.view.ContractSignatureView
import com.github.gcacace.signaturepad.views.SignaturePad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HandWritingTest : SignPageTest() {
    /** Draws a stroke on the pad and taps save. */
    private fun drawAndSave(intent: Intent): HandWritingActivity {
        // setup() runs the activity through create, start and resume, so its views exist and
        // findViewById can reach the pad.
        val h = Robolectric.buildActivity(HandWritingActivity::class.java, intent).setup().get()
        val pad = h.findViewById<SignaturePad>(R.id.signaturePad)
        val t = SystemClock.uptimeMillis()
        // The stroke is DOWN at x=40, MOVEs at 120 and 200, then UP at 260. Index i spaces the
        // events 30 ms apart and steps y down the screen by 10 px each (60, 70, 80, 90), so the
        // pad records a line rather than a single point.
        listOf(MotionEvent.ACTION_DOWN to 40f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 260f).forEachIndexed { i, (act, x) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30L, act, x, 60f + i * 10, 0))
        }
        // Guards the later checks: if the pad ignored the stroke, saving would not yield the SVG
        // that is compared.
        assertTrue(!pad.isEmpty)
        click(h.findViewById(R.id.tvSave))
        // Saving finishes the activity after posted work runs, and returning before isFinishing
        // would leave no result intent to read.
        Wait.until { h.isFinishing }
        return h
    }

    @Test
    fun aHandwrittenSignatureFromTheSignPageReplacesThePlacedOne() {
        val a = openForSigning("c200", "t200", "北京示例科技有限公司", "c1")
        longPress(pageViews(a)[0], 150f, 150f)
        choose(a, a.getString(R.string.add_person_signature))
        // This is a local function rather than a val because the page's children are read again on
        // each call. single() fails if the page holds no signature view or more than one.
        fun sign() = elementViews(pageViews(a)[0]).filterIsInstance<ContractSignatureView>().single()
        tap(sign().flContent)
        choose(a, a.getString(R.string.change_signature))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Picks the last row of the change dialog, the handwriting entry that closes the list.
        dialog.listView.performItemClick(null, dialog.listView.adapter.count - 1, 0)
        val started = shadowOf(a).nextStartedActivityForResult
        // The signing page must start the handwriting screen for a result with request code 117,
        // and the receiveResult below is matched by that code.
        assertEquals(117, started.requestCode)
        val h = drawAndSave(started.intent)
        val svg = shadowOf(h).resultIntent.getStringExtra("SVGBase64")!!
        assertTrue(svg.startsWith("data:image/svg+xml;base64,"))
        // The two activities were built separately, so the handwriting result is handed to the
        // signing page by hand.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(h).resultIntent)
        // Waits until the placed element switches to handwritten, then checks that it carries
        // exactly the SVG the pad produced.
        Wait.until { sign().contractElement!!.isHandWrite }
        assertEquals(svg, sign().contractElement!!.pictureBase64)
    }

    @Test
    fun savedWithoutTheSignPageTheServerHoldsTheNewPersonSeal() {
        // Launched with a plain intent instead of from the signing page, so the save path is
        // checked through what the stub server stored.
        val h = drawAndSave(Intent(app, HandWritingActivity::class.java))
        // The new seal is expected at index 0 of the server's seals array.
        val seal = server.data.getJSONArray("seals").getJSONObject(0)
        assertEquals("手写签名", seal.getString("sealName"))
        assertEquals("1", seal.getString("ownerId"))
        // The server keeps the bare base64 SVG while the result carries it behind the data-URI
        // prefix, so adding the prefix makes the two comparable.
        assertEquals(shadowOf(h).resultIntent.getStringExtra("SVGBase64"), "data:image/svg+xml;base64," + seal.getString("svg"))
    }
}
