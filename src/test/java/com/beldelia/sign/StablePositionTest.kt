/*
 * Tests contract c400, whose target has fixed signing places. The page opens with an empty
 * placeholder at each place, shows how many remain, offers no long-press menu, and fills every
 * place of a style at once when one is tapped. places collects the signature views across the
 * attached pages, fill taps the first place of a style and picks the dialog's first seal, and
 * prompt compares the remaining-count text. The last test signs through SMS and reads the stored
 * positions back from the stub server.
 */
package com.beldelia.sign

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSONObject
import com.beldelia.R
import com.beldelia.Wait
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.ui.view.ContractSignatureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** c400: the company signer's target has fixed places: company seal and person signature on both pages, a date on page 1. */
@RunWith(RobolectricTestRunner::class)
class StablePositionTest : SignPageTest() {
    private fun openFixed() = openForSigning("c400", "t400", "北京示例科技有限公司", "c1")

    /**
     * Covers only attached pages, so with the tall default screen both pages are included.
     */
    private fun places(a: ContractSignViewPagerActivity) = pageViews(a).flatMap { elementViews(it) }.filterIsInstance<ContractSignatureView>()

    /**
     * n counts the empty places of every style together. It is 5 at opening, and 2 once filling
     * the company seal has also filled the date.
     */
    private fun prompt(a: ContractSignViewPagerActivity, n: Int) = assertEquals(a.getString(R.string.stable_position_need_sign_count, n), a.binding.tvStablePositionPrompt.text.toString())

    /** Taps the first empty place of the style and chooses the dialog's first seal. */
    private fun fill(a: ContractSignViewPagerActivity, style: Int, toast: Int) {
        // Only the first matching place is tapped, and filling the others of that style is left to
        // the page. Row 0 of the dialog is the first seal offered.
        tap(places(a).first { it.contractElement!!.signStyle == style }.flContent)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // The style's "all added" toast marks the end of the fill.
        Wait.until { toast() == a.getString(toast) }
    }

    @Test
    fun aContractWithFixedPlacesOpensWithAnEmptyBoxAtEachAndNoLongPressMenu() {
        val a = openFixed()
        // Signature styles per page: page 0 holds 1 and 0, page 1 holds 1, 0 and 2. These are the
        // company, person and date places the class comment describes.
        assertEquals(listOf(listOf(1, 0), listOf(1, 0, 2)), pageViews(a).map { p -> elementViews(p).map { it.contractElement!!.signStyle } })
        assertTrue(places(a).all { it.contractElement!!.isPlaceHolder && it.flContent.background != null })
        prompt(a, 5)
        longPress(pageViews(a)[0], 150f, 150f)
        // With fixed places, the long press opens no popup, so popupWindow stays null.
        assertNull(a.popupWindow)
    }

    @Test
    fun tappingAPlaceFillsEveryPlaceOfItsStyleAndTheDates() {
        val a = openFixed()
        fill(a, 1, R.string.all_company_sign_added)
        // Both company places take the company seal s2.
        assertEquals(listOf("s2", "s2"), places(a).filter { it.contractElement!!.signStyle == 1 }.map { it.contractElement!!.signatureId })
        // Every place that is not a person place, company or date, now shows a picture.
        assertTrue(places(a).filter { it.contractElement!!.signStyle != 0 }.all { it.ivSignature.drawable != null })
        assertTrue(places(a).filter { it.contractElement!!.signStyle == 0 }.all { it.contractElement!!.isPlaceHolder })
        // 5 places − 2 company − 1 date leaves the 2 person places.
        prompt(a, 2)
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    fun submittingWithPlacesLeftShowsTheirCountAndGoesToTheFirst() {
        val a = openFixed()
        // On the 400dp-high screen, scrolling to page 1 makes index 0 of pageViews hold page 1,
        // which the later wait checks.
        a.binding.rvList.scrollToPosition(1)
        Wait.until { pageViews(a)[0].pageInfo.p == 1 }
        submit(a)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.stable_position_need_sign_count, 5), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming the dialog must scroll back to page 0, where the first empty place is, and
        // must not start the SMS screen.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        Wait.until { pageViews(a)[0].pageInfo.p == 0 }
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun withEveryPlaceFilledTheSmsStepSignsAndTheServerHoldsThePlaces() {
        val a = openFixed()
        fill(a, 1, R.string.all_company_sign_added)
        fill(a, 0, R.string.all_person_sign_added)
        prompt(a, 0)
        signWithCode(a, null)
        Wait.until { a.isFinishing }
        val signs = target("t400").getJSONArray("signPositions").map { (it as JSONObject).getJSONObject("sign") }
        // The date, fifth in the list, has no seal id and carries its picture as base64 instead.
        assertEquals(listOf("s2", "s1", "s2", "s1", null), signs.map { it.getString("sealId") })
        assertTrue(signs[4].getString("pictureBase64").isNotEmpty())
    }
}
