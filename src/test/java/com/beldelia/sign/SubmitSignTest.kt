/*
 * Covers submitting a signature from the signing page. It tests a placed person signature signed
 * with the server's SMS code, and the full path from the received-invitations list through the
 * contract detail into signing. It also tests a rejected code, submitting with nothing placed, and
 * the reload after real-name verification. Results of the verification and real-name screens are
 * fed back with receiveResult, and outcomes are read from the stub server's target and contract
 * records and from its request log.
 */
package com.beldelia.sign

import android.app.Activity
import android.content.Intent
import com.beldelia.R
import com.beldelia.Wait
import com.beldelia.android.ui.SignReceiveActivity
import com.beldelia.android.ui.sign.ContractDetailActivity
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.ui.sign.SignVerifyActivity
import com.beldelia.android.ui.view.ContractSignatureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SubmitSignTest : SignPageTest() {
    /** Long-presses the first page and adds the person signature there. */
    private fun placePersonSignature(a: ContractSignViewPagerActivity) {
        longPress(pageViews(a)[0], 150f, 150f)
        // Fails early if the menu lacks the person entry, before choose would throw on a missing
        // row.
        assertTrue(popupTitles(a).contains(a.getString(R.string.add_person_signature)))
        choose(a, a.getString(R.string.add_person_signature))
    }

    @Test
    fun aPlacedSignatureIsSignedWithTheSmsCodeAndTheServerHoldsItsPosition() {
        // c300 has no company, so the empty name and id keep openForSigning from waiting for a
        // company seal.
        val a = openForSigning("c300", "t300", "", "")
        placePersonSignature(a)
        assertEquals(1, elementViews(pageViews(a)[0]).filterIsInstance<ContractSignatureView>().size)
        signWithCode(a, null)
        Wait.until { a.isFinishing }
        assertEquals(a.getString(R.string.sign_success), toast())
        // The target's first sign entry records the file and the seal of the placed position.
        val pos = target("t300").getJSONArray("signs").getJSONObject(0)
        assertEquals("f300", pos.getString("contractFileId"))
        assertEquals("s1", pos.getJSONArray("standardPositions").getJSONObject(0).getString("sealId"))
        // After signing, the contract status is 2, whereas the wrong-code test sees it stay at 1.
        assertEquals(2, contract("c300").getIntValue("status"))
    }

    @Test
    fun anInvitationsDetailSignsThatContractAndTheDetailAndTheListMoveOn() {
        // The controllers are kept so both activities can be torn down at the end.
        val listController = Robolectric.buildActivity(SignReceiveActivity::class.java).setup()
        val list = listController.get()
        Wait.until { list.recordAdapter.items.any { it.signTaskId == "st019" } }
        // Creates and binds a row from the adapter directly rather than relying on the
        // RecyclerView having laid it out, then clicks it to open the detail.
        val row = list.recordAdapter.createViewHolder(list.binding.recyclerFile, 0)
        list.recordAdapter.bindViewHolder(row, list.recordAdapter.items.indexOfFirst { it.signTaskId == "st019" })
        row.itemView.performClick()
        val detailController = Robolectric.buildActivity(ContractDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val detail = detailController.get()
        // The detail is ready once its user list holds one entry.
        Wait.until { detail.userAdapter.itemCount == 1 }
        click(detail.binding.btSign)
        val a = Robolectric.buildActivity(ContractSignViewPagerActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        Wait.until { a.needInfo != null && a.binding.rvList.childCount > 0 && a.personSign != null && a.dateSign != null }
        assertEquals("保密协议.pdf", a.binding.tvContractFile.text.toString())
        placePersonSignature(a)
        signWithCode(a, null)
        // The detail stays alive behind the signing page and must update its status text after
        // signing.
        Wait.until { a.isFinishing && detail.binding.tvStatus.text.contains("已完成") }
        // isNotEmpty keeps the wait from passing while the list is empty during a reload.
        Wait.until { list.recordAdapter.items.isNotEmpty() && list.recordAdapter.items.none { it.signTaskId == "st019" } }
        // Destroys both activities so they end with the test.
        detailController.pause().stop().destroy()
        listController.pause().stop().destroy()
    }

    @Test
    fun aWrongSmsCodeIsRefusedAndTheContractStaysUnsigned() {
        val a = openForSigning("c300", "t300", "", "")
        placePersonSignature(a)
        // The code "000000" is not the one the server sent. The verification screen still
        // finishes, and the page reports the error.
        signWithCode(a, "000000")
        Wait.until { toast() == "验证码错误" }
        assertFalse(a.isFinishing)
        // The target and contract keep their pre-signing values, 0 and 1.
        assertEquals(0, target("t300").getIntValue("signStatus"))
        assertEquals(1, contract("c300").getIntValue("status"))
    }

    @Test
    fun submittingWithNothingPlacedAsksForASignature() {
        val a = openForSigning("c300", "t300", "", "")
        submit(a)
        assertEquals(a.getString(R.string.no_signature_placed), toast())
        // generateSequence drains every started intent until it reaches null, and the test checks
        // that none of them is the verification screen.
        assertTrue(generateSequence { shadowOf(a).nextStartedActivity }.none { it.component?.className == SignVerifyActivity::class.java.name })
    }

    @Test
    fun afterRealNameVerificationTheUserAndTheContractAreReloaded() {
        val a = openForSigning("c300", "t300", "", "")
        // Counts sign-info requests beforehand so the reload can be told apart from the first
        // load.
        val infos = server.log.count { it == "json v2/contract/sign-info" }
        val realName = Intent(a, Activity::class.java)
        // Makes the page start a plain Activity with request code 116, then feeds back a
        // successful result for that code.
        a.startActivityForResult(realName, 116)
        shadowOf(a).receiveResult(realName, Activity.RESULT_OK, Intent())
        Wait.until { server.log.count { it == "json v2/contract/sign-info" } == infos + 1 }
        // The account info must also have been requested again.
        assertTrue(server.log.contains("json account/info"))
    }
}
