/*
 * Checks the change-signature dialog on a placed person signature. It must list the account's
 * person signatures and seals, followed by the handwriting entry, and picking one must swap the
 * placed element's signature id. A second person-owned seal, s9, is added to the stub server
 * before the page opens so the dialog offers more than one choice.
 */
package com.beldelia.sign

import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSONObject
import com.beldelia.R
import com.beldelia.Wait
import com.beldelia.android.ui.view.ContractSignatureView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PersonSealTest : SignPageTest() {
    @Test
    fun changingAPersonSignatureListsTheAccountsSealsAndPlacesTheChoice() {
        server.data.getJSONArray("seals").add(JSONObject().fluentPut("sealId", "s9").fluentPut("sealName", "张三的印章").fluentPut("ownerType", 0)
            .fluentPut("ownerId", "1").fluentPut("ownerName", "张三").fluentPut("w", 171).fluentPut("h", 92))
        val a = openForSigning("c200", "t200", "北京示例科技有限公司", "c1")
        longPress(pageViews(a)[0], 150f, 150f)
        choose(a, a.getString(R.string.add_person_signature))
        fun sign() = elementViews(pageViews(a)[0]).filterIsInstance<ContractSignatureView>().single()
        // A freshly placed person signature takes s1.
        assertEquals("s1", sign().contractElement!!.signatureId)
        tap(sign().flContent)
        choose(a, a.getString(R.string.change_signature))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val adapter = dialog.listView.adapter
        assertEquals(listOf("张三的签名", "张三的印章", a.getString(R.string.hand_write_sign)), (0 until adapter.count).map { adapter.getItem(it) })
        // Row 1 is the added seal. The swap lands after posted work, hence the wait on the id.
        dialog.listView.performItemClick(null, 1, 1)
        Wait.until { sign().contractElement!!.signatureId == "s9" }
    }
}
