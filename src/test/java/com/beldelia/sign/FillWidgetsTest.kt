/*
 * Robolectric tests for filling a contract's widgets on the sign screen, built on SignPageTest's
 * helpers for opening a contract, tapping views and reading toasts and stub server data. The tests
 * find element views by type across all pages, fill them, and call refreshPages so the prompt
 * recounts the required widgets still empty. They then submit or step between widgets. Attachments
 * go through attach(), which answers the content picker with a file made by file(). The tests
 * check both what the stub server stores and what is refused before any request.
 */
package com.beldelia.sign

import android.app.DatePickerDialog
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.beldelia.R
import com.beldelia.Wait
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.ui.view.ContractAttachedView
import com.beldelia.android.ui.view.ContractCheckboxGroupView
import com.beldelia.android.ui.view.ContractCheckboxView
import com.beldelia.android.ui.view.ContractDateView
import com.beldelia.android.ui.view.ContractElementView
import com.beldelia.android.ui.view.ContractInputView
import com.beldelia.android.ui.view.ContractRadioGroupView
import com.beldelia.android.vo.ChildWidget
import com.beldelia.android.vo.Widgets
import com.beldelia.android.vo.ContractElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class FillWidgetsTest : SignPageTest() {
    /**
     * Text of the prompt banner, for example 还有6处需要填写 when six required widgets are still empty.
     */
    private fun prompt(a: ContractSignViewPagerActivity) = a.binding.tvStablePositionPrompt.text.toString()

    /**
     * First view of type T among every page's element views; first() throws if there is none.
     */
    private inline fun <reified T : ContractElementView> view(a: ContractSignViewPagerActivity) = pageViews(a).flatMap { elementViews(it) }.filterIsInstance<T>().first()

    /**
     * Option i of a checkbox or radio group is the group's i-th ImageView child, and its tag holds
     * that option's ChildWidget.
     */
    private fun groupOption(v: ContractElementView, i: Int) = (v.elementView as ConstraintLayout).getChildAt(i) as ImageView

    private fun attach(a: ContractSignViewPagerActivity, file: File) {
        // Expects the tap to start an ACTION_GET_CONTENT request with code 100. It then returns
        // the file as an OK result and idles so the screen can handle it.
        tap(view<ContractAttachedView>(a).flContent)
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(100, started.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        ShadowLooper.idleMainLooper()
    }

    /**
     * The name is used as the temp file's suffix, so ".pdf" sets the type. setLength gives the
     * wanted size without writing any data.
     */
    private fun file(name: String, size: Long) = File.createTempFile("att", name).also { RandomAccessFile(it, "rw").use { f -> f.setLength(size) } }

    @Test
    fun fillingEveryWidgetSendsTheValuesAndTheServerMovesTheContractToSigning() {
        val a = open("c100", "t100", "", "")
        // The six fills below (input, checkbox, date, attachment, checkbox-group option and radio
        // option) bring this count to zero.
        assertEquals("还有6处需要填写", prompt(a))
        (view<ContractInputView>(a).elementView as EditText).setText("李四")
        tap(view<ContractCheckboxView>(a).flContent)
        tap(view<ContractDateView>(a).flContent)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2026, 11, 20); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        ShadowLooper.idleMainLooper()
        attach(a, file(".pdf", 2048))
        // The upload completes off the main thread, so the test waits until the stub server holds
        // one file and the attachment widget no longer counts as empty.
        Wait.until { server.data.getJSONArray("widgetFiles")?.size == 1 && a.fileElements!!["f100"]!!.none { it.widgetName == "idCopy" && it.isRequiredAndNotFill } }
        click(groupOption(view<ContractCheckboxGroupView>(a), 1))
        click(groupOption(view<ContractRadioGroupView>(a), 0))
        // The prompt is recounted by refreshPages before it is read.
        a.refreshPages()
        assertEquals("还有0处需要填写", prompt(a))

        submit(a)
        Wait.until { a.isFinishing }
        assertEquals(a.getString(R.string.fill_success), toast())
        val widgets = target("t100").getJSONArray("widgets").associateBy({ (it as JSONObject).getString("widgetName") }, { it as JSONObject })
        assertEquals("李四", widgets["renter"]!!.getString("widgetValue"))
        assertEquals("2026-12-20", widgets["signDate"]!!.getString("widgetValue"))
        assertEquals(true, widgets["agree"]!!.getBoolean("widgetValue"))
        assertEquals("wf1", widgets["idCopy"]!!.getString("widgetValue"))
        // Option 1 of the checkbox group was clicked, so its child widget's value is true.
        assertEquals(true, widgets["payWay"]!!.getJSONArray("childWidgetList").getJSONObject(1).getBoolean("widgetValue"))
        assertEquals(1, contract("c100").getIntValue("status"))
    }

    @Test
    fun nextAndPreviousWalkTheFilesWidgetsInOrder() {
        val a = open("c100", "t100", "", "")
        val widgets = a.fileElements!!["f100"]!!
        // The first widget of file f100 starts selected, and previous is disabled because nothing
        // comes before it.
        assertEquals(widgets[0], a.sealViewModel.selectedElement.value)
        assertFalse(a.binding.llPreviousWidget.isEnabled)
        click(a.binding.llNextWidget)
        assertEquals(widgets[1], a.sealViewModel.selectedElement.value)
        assertTrue(a.binding.llPreviousWidget.isEnabled)
        click(a.binding.llPreviousWidget)
        assertEquals(widgets[0], a.sealViewModel.selectedElement.value)
    }

    @Test
    fun theSelectedWidgetsTagShowsItsLabel() {
        val a = open("c100", "t100", "", "")
        assertEquals("承租人", view<ContractInputView>(a).tvName!!.text.toString())
    }

    @Test
    fun submittingWithRequiredWidgetsEmptyIsRefusedAndNothingIsSent() {
        val a = open("c100", "t100", "", "")
        (view<ContractInputView>(a).elementView as EditText).setText("李四")
        a.refreshPages()
        // Only the input was filled, so five of the six remain.
        assertEquals("还有5处需要填写", prompt(a))
        submit(a)
        assertEquals(a.getString(R.string.widgets_not_filled), toast())
        // The refusal happens in the app: no fill request is logged and the contract keeps status
        // 0.
        assertFalse(server.log.contains("json v2/contract/fill"))
        assertEquals(0, contract("c100").getIntValue("status"))
    }

    @Test
    fun aNumberThatAllowsNoDecimalsIsStillCheckedAgainstItsFormat() {
        // Changes the stub template before open, so the rent widget loads with no decimal limit
        // but a number format of 2.
        target("t100").getJSONArray("widgets").map { it as JSONObject }.first { it.getString("widgetName") == "rent" }
            .apply { put("isDecimalLimit", false); put("numberFormat", 2) }
        val a = open("c100", "t100", "", "")
        val rent = pageViews(a).flatMap { elementViews(it) }.filterIsInstance<ContractInputView>().first { it.contractElement?.widgetName == "rent" }
        val input = rent.elementView as EditText
        input.requestFocus()
        input.setText("12.345")
        input.clearFocus()
        // When the field loses focus, 12.345 is reformatted to two decimals as 12.35.
        assertEquals("12.35", input.text.toString())
    }

    @Test
    fun theFirstTapOnACheckboxGroupOptionChecksIt() {
        val a = open("c100", "t100", "", "")
        val group = view<ContractCheckboxGroupView>(a)
        click(groupOption(group, 0))
        // The tag's widgetValue holds the option's state and flips on each tap.
        assertEquals(true, (groupOption(group, 0).tag as ChildWidget).widgetValue)
        click(groupOption(group, 0))
        assertEquals(false, (groupOption(group, 0).tag as ChildWidget).widgetValue)
    }

    @Test
    fun attachmentsOverTwentyMegabytesEmptyOrOfAnotherTypeAreRefusedWithTheirToasts() {
        val a = open("c100", "t100", "", "")
        // 20 MB is 20 × 1024 × 1024 = 20971520 bytes, so a file one byte larger is refused.
        attach(a, file(".pdf", 20L * 1024 * 1024 + 1))
        assertEquals("文件不能超过20MB", toast())
        attach(a, file(".pdf", 0))
        assertEquals(a.getString(R.string.file_is_empty), toast())
        attach(a, file(".exe", 100))
        assertEquals(a.getString(R.string.file_type_error), toast())
        // None of the three files reached the upload endpoint, and no widget is left waiting for a
        // file.
        assertFalse(server.log.contains("json v2/contract/widget-file"))
        assertEquals(null, a.pendingWidget)
    }
}
