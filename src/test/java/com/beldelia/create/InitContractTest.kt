package com.beldelia.create

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.beldelia.R
import com.beldelia.TestServer
import com.beldelia.TestSession
import com.beldelia.Wait
import com.beldelia.android.ui.sign.FileExplorerActivity
import com.beldelia.contract.creator.ui.CompanyItemListener
import com.beldelia.contract.creator.ui.ContactsEditActivity
import com.beldelia.contract.creator.ui.ContractFileItemListener
import com.beldelia.contract.creator.ui.InitContractActivity
import com.beldelia.contract.creator.ui.InitContractConfirmActivity
import com.beldelia.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import router.Router
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InitContractTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestServer.restart()
        TestSession.login(server, "13800000001")
    }

    /** As the home fab does: the route's screen, loaded with its initiators. */
    private fun open(): InitContractActivity {
        val cls = Router.modules["contract.creator"]!!.find("/create")!!
        val act = Robolectric.buildActivity(cls, Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup().get() as InitContractActivity
        Wait.until { act.getCompanyAdapter().dataSize == 3 && act.binding.tvCreator.text.isNotEmpty() }
        return act
    }

    private fun drafts() = server.data.getJSONArray("drafts")

    private fun pick(act: InitContractActivity, button: Int, file: File) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        act.findViewById<android.view.View>(button).performClick()
        val started = shadowOf(act).nextStartedActivityForResult
        assertEquals(FileExplorerActivity::class.java.name, started.intent.component!!.className)
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun initiatorIsFirstCertifiedCompanyThenTheRememberedChoice() {
        val act = open()
        assertTrue(act.binding.tvCreator.text.contains("上海贝尔德科技有限公司"))
        Wait.until { act.binding.tvType.text == "采购合同" }
        // c1 has no package left: the benefit dialog informs
        Wait.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val person = act.getCompanyAdapter().data!![0]
        CompanyItemListener(act).onItem(act.binding.rvCc, 0, 0, person)
        assertTrue(act.binding.tvCreator.text.contains(act.getString(R.string.contract_person_role)))
        act.finish()
        val again = open()
        assertTrue(again.binding.tvCreator.text.contains(again.getString(R.string.contract_person_role)))
    }

    @Test
    fun uncertifiedCompanyShowsTheCertificationGate() {
        val act = open()
        CompanyItemListener(act).onItem(act.binding.rvCc, 0, 2, act.getCompanyAdapter().data!![2])
        val gate = act.getString(R.string.company_not_certified_content)
        Wait.until { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<android.widget.TextView>(android.R.id.message)?.text == gate } }
    }

    @Test
    fun filesAreCheckedUploadedIntoANewDraftAndRemoved() {
        val act = open()
        val dir = Environment.getExternalStorageDirectory().apply { mkdirs() }
        pick(act, R.id.tvAddContractFile, File(dir, "setup.exe").apply { writeText("x") })
        assertEquals(act.getString(R.string.file_type_error), ShadowToast.getTextOfLatestToast())
        pick(act, R.id.tvAddContractFile, File(dir, "empty.pdf").apply { writeText("") })
        assertEquals(act.getString(R.string.file_is_empty), ShadowToast.getTextOfLatestToast())
        pick(act, R.id.tvAddContractFile, File(dir, "租赁合同.pdf").apply { writeText("%PDF-1.4 test") })
        Wait.until { act.getContractFileAdapter().dataSize == 1 }
        assertEquals("租赁合同.pdf", act.binding.etSubject.text.toString())
        assertEquals(1, drafts().size)
        assertEquals("租赁合同.pdf", drafts().getJSONObject(0).getJSONArray("docs").getJSONObject(0).getString("name"))
        ContractFileItemListener(act).onItem(act.binding.rvContractFiles, 1, 0, act.getContractFileAdapter().data!![0])
        Wait.until { act.getContractFileAdapter().dataSize == 0 }
        assertEquals(0, drafts().getJSONObject(0).getJSONArray("docs").size)
    }

    @Test
    fun signerAddedWithTheContactFormThenNextAndCreate() {
        val act = open()
        val dir = Environment.getExternalStorageDirectory().apply { mkdirs() }
        pick(act, R.id.tvAddContractFile, File(dir, "采购合同.pdf").apply { writeText("%PDF-1.4 test") })
        Wait.until { act.getContractFileAdapter().dataSize == 1 }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        act.findViewById<android.view.View>(R.id.tvAddParticipantPerson).performClick()
        val started = shadowOf(act).nextStartedActivityForResult
        val cea = Robolectric.buildActivity(ContactsEditActivity::class.java, started.intent).setup().get()
        cea.findViewById<EditText>(R.id.etPersonName).setText("李四")
        cea.findViewById<EditText>(R.id.etAccount).setText("110101199003077777")
        cea.findViewById<android.view.View>(R.id.tvNext).performClick()
        assertEquals(cea.getString(R.string.input_legal_account_hint), ShadowToast.getTextOfLatestToast())
        cea.findViewById<EditText>(R.id.etAccount).setText("13900000002")
        cea.findViewById<android.view.View>(R.id.tvNext).performClick()
        assertTrue(cea.isFinishing)
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(cea).resultIntent)
        assertEquals(2, act.getParticipantAdapter().dataSize)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        act.findViewById<android.view.View>(R.id.tvNext).performClick()
        Wait.until { org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(contractevent.ContractDraftEvent::class.java) != null }
        val next = generateSequence { shadowOf(act).nextStartedActivity }.first { it.component?.className == InitContractConfirmActivity::class.java.name }
        val confirm = Robolectric.buildActivity(InitContractConfirmActivity::class.java, next).setup().get()
        val draftId = drafts().getJSONObject(0).getString("draftId")
        assertEquals("采购合同.pdf", drafts().getJSONObject(0).getString("topic"))
        ((confirm.findViewById<android.view.View>(android.R.id.content) as android.view.ViewGroup).let { root ->
            generateSequence(listOf<android.view.View>(root)) { l -> l.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.ifEmpty { null } }
                .flatten().first { it is android.widget.TextView && it.text == confirm.getString(R.string.confirm_contract_send) }
        }).performClick()
        Wait.until { confirm.isFinishing }
        val contract = server.data.getJSONArray("contracts").let { it.getJSONObject(it.size - 1) }
        assertEquals("采购合同.pdf", contract.getString("topic"))
        assertEquals("13900000002", (contract.getJSONArray("signActors").getJSONObject(1) as JSONObject).getString("accountNo"))
        assertTrue(act.isFinishing)
        assertTrue(drafts().none { (it as JSONObject).getString("draftId") == draftId })
    }

    @Test
    fun templateTypeAndDeadlineChosenThenTheTemplateCleared() {
        val act = open()
        Wait.until { act.contractTypeRes?.list.orEmpty().isNotEmpty() }
        val signers = act.getParticipantAdapter().dataSize
        fun tapView(id: Int) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); act.findViewById<android.view.View>(id).performClick() }
        fun dialog() = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        tapView(R.id.tvType)
        dialog().listView.performItemClick(null, 1, 1)
        assertEquals("劳动合同", act.binding.tvType.text.toString())
        tapView(R.id.tvDeadline)
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply { datePicker.updateDate(2031, 4, 9); getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick() }
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals("2031-05-09", act.binding.tvDeadline.text.toString())
        tapView(R.id.tvChangeTemplate)
        Wait.until { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.listView?.adapter?.getItem(0) == "标准采购模板" }
        dialog().listView.performItemClick(null, 0, 0)
        Wait.until { act.binding.tvUsingTemplate.visibility == android.view.View.VISIBLE }
        assertEquals("标准采购模板", act.binding.tvUsingTemplate.text.toString())
        assertEquals("采购合同", act.binding.tvType.text.toString())
        assertEquals(2, act.getParticipantAdapter().dataSize)
        assertEquals("tp1", drafts().getJSONObject(0).getString("templateId"))
        tapView(R.id.ivClearTemplate)
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(android.view.View.GONE, act.binding.tvUsingTemplate.visibility)
        assertEquals(signers, act.getParticipantAdapter().dataSize)
        assertEquals(0, act.getContractFileAdapter().dataSize)
        assertEquals(act.getString(R.string.use_template), act.binding.tvChangeTemplate.text.toString())
    }
}
