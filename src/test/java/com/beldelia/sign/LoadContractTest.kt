package com.beldelia.sign

import com.beldelia.Wait
import com.beldelia.android.ui.view.ContractInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadContractTest : SignPageTest() {
    @Test
    fun pagesShowTheServersImagesAndTheWidgetsOfTheirPage() {
        val a = open("c100", "t100", "", "")
        assertEquals("房屋租赁合同.pdf", a.binding.tvContractFile.text.toString())
        assertEquals(2, a.contractPageAdapter.itemCount)
        val first = pageViews(a)[0]
        assertEquals(0, first.pageInfo.p)
        // page 0 holds the input, date, checkbox and number widgets
        assertEquals(4, elementViews(first).size)
        assertTrue(elementViews(first).any { it is ContractInputView })
        Wait.until { server.log.contains("json v2/contract/get-pic/u100_0") && first.ivPage.drawable != null }
    }
}
