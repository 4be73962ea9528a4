/*
 * Covers placing signatures through the long-press menu of the signing page. It tests adding and
 * deleting a company seal, and gap mode, where the chosen company seal is kept per file id in the
 * seal view model's stableElements. It also tests the path where the company has no seal: the page
 * starts the seal screen for a result and offers the new seal once that screen returns. Menus are
 * read and clicked through the base class's popup helpers, and dialogs through ShadowDialog.
 */
package com.beldelia.sign

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSONObject
import com.beldelia.R
import com.beldelia.Wait
import com.beldelia.android.ui.sign.SealActivity
import com.beldelia.android.vo.SealActionInfo
import com.beldelia.android.ui.view.ContractGapSignatureView
import com.beldelia.android.ui.view.ContractSignatureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PlaceSignatureTest : SignPageTest() {
    @Test
    fun aPlacedCompanySealCanBeDeletedFromItsMenu() {
        val a = openForSigning("c200", "t200", "北京示例科技有限公司", "c1")
        longPress(pageViews(a)[0], 150f, 150f)
        // In normal mode, a long press on a company-signing contract offers company, person and
        // date entries, in that order.
        assertEquals(listOf(R.string.add_company_signature, R.string.add_person_signature, R.string.add_date_signature).map { a.getString(it) }, popupTitles(a))
        choose(a, a.getString(R.string.add_company_signature))
        val seal = elementViews(pageViews(a)[0]).filterIsInstance<ContractSignatureView>().single()
        // s2 is the company seal on the stub server, and the last test removes it to reach the
        // no-seal path.
        assertEquals("s2", seal.contractElement!!.signatureId)
        tap(seal.flContent)
        assertEquals(listOf(R.string.change_signature, R.string.delete_signature).map { a.getString(it) }, popupTitles(a))
        choose(a, a.getString(R.string.delete_signature))
        assertTrue(elementViews(pageViews(a)[0]).none { it is ContractSignatureView })
    }

    @Test
    fun gapModeOffersTheGapSealAndTheChosenCompanySealSpansTheFile() {
        val a = openForSigning("c200", "t200", "北京示例科技有限公司", "c1")
        click(a.binding.tvGapSign)
        // While gap mode is on, the toggle shows the done label and long presses offer only the
        // gap entry.
        assertEquals(a.getString(R.string.gap_sign_done), a.binding.tvGapSign.text.toString())
        longPress(pageViews(a)[0], 150f, 150f)
        assertEquals(listOf(a.getString(R.string.add_gap_signature)), popupTitles(a))
        choose(a, a.getString(R.string.add_gap_signature))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("合同专用章", dialog.listView.adapter.getItem(0))
        dialog.listView.performItemClick(null, 0, 0)
        // The gap seal is stored against file id f200 rather than a page. The idle afterwards lets
        // the page add its gap view.
        Wait.until { a.sealViewModel.stableElements?.get("f200") != null }
        ShadowLooper.idleMainLooper()
        assertEquals("s2", a.sealViewModel.stableElements!!["f200"]!!.signatureId)
        // Searches all children of page 0, and single() requires exactly one gap view there.
        val gap = (0 until pageViews(a)[0].childCount).map { pageViews(a)[0].getChildAt(it) }.filterIsInstance<ContractGapSignatureView>().single()
        tap(gap.flContent)
        val actions = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.cancel_gap_sign), actions.listView.adapter.getItem(1))
        // Row 1 of the gap view's action dialog cancels the gap seal, which clears the entry for
        // f200.
        actions.listView.performItemClick(null, 1, 1)
        assertEquals(null, a.sealViewModel.stableElements!!["f200"])
        click(a.binding.tvGapSign)
        // Clicking the toggle again leaves gap mode, and its label returns to the plain text.
        assertEquals(a.getString(R.string.gap_sign), a.binding.tvGapSign.text.toString())
    }

    @Test
    fun withNoCompanySealTheSealIsCreatedAndThenOffered() {
        // Removing s2 before the page opens leaves company c1 with no seal.
        server.data.getJSONArray("seals").removeIf { (it as JSONObject).getString("sealId") == "s2" }
        val a = open("c200", "t200", "北京示例科技有限公司", "c1")
        // Uses open rather than openForSigning, which would wait for a company seal that no longer
        // exists.
        Wait.until { a.personSign != null && a.dateSign != null }
        longPress(pageViews(a)[0], 150f, 150f)
        choose(a, a.getString(R.string.add_company_signature))
        assertEquals(a.getString(R.string.no_company_seal), toast())
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(SealActivity::class.java.name, started.intent.component!!.className)
        // The page starts the seal screen for a result with request code 113.
        assertEquals(113, started.requestCode)
        // what SealActivity's last step (SealPreviewObserver) hands back once the server holds the new seal
        server.data.getJSONArray("seals").add(JSONObject().fluentPut("sealId", "s3").fluentPut("sealName", "新章").fluentPut("ownerType", 1).fluentPut("ownerId", "c1").fluentPut("w", 150).fluentPut("h", 150))
        // After this result the page reads the seals again, so the added s3 must then head the
        // dialog's list.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("actionInfo", started.intent.getParcelableExtra<SealActionInfo>("actionInfo")))
        Wait.until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.getItem(0) == "新章" }
    }
}
