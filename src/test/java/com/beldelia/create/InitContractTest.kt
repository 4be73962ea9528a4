/*
 * Drives the contract-creation screen under Robolectric against a restarted stub server with a
 * logged-in session. Each test checks both what the screen shows and what the stub stored: drafts,
 * contracts and the request log. Tests open the screen through the router's "/create" route with
 * open, which waits until the initiator list and creator label have loaded. pick feeds a file back
 * as if the file explorer returned it, and create runs the whole flow from the form through the
 * contact editor to the confirm screen's send button. Expected values such as the initiator count,
 * the default type and which companies are certified come from the stub's fixture data.
 */
package com.beldelia.create

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beldelia.R
import com.beldelia.TestServer
import com.beldelia.TestSession
import com.beldelia.Wait
import com.beldelia.android.ui.MainActivity
import com.beldelia.android.ui.sign.CompanyCreateActivity
import com.beldelia.android.ui.sign.ContractDetailActivity
import com.beldelia.android.ui.sign.FileExplorerActivity
import com.beldelia.contract.creator.ui.CompanyItemListener
import com.beldelia.contract.creator.ui.ContactsEditActivity
import com.beldelia.contract.creator.ui.ContractFileItemListener
import com.beldelia.contract.creator.ui.InitContractActivity
import com.beldelia.contract.creator.ui.InitContractConfirmActivity
import com.beldelia.stub.StubServer
import event.ContractDraftEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import router.Router
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InitContractTest {
    /**
     * Replaced in setUp for every test, so the data and log checks below start from the stub as it
     * stands after restart and login.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Restart comes before login because the session is created against the server instance
        // returned here.
        server = TestServer.restart()
        TestSession.login(server, "13800000001")
    }

    /** As the home fab does: the route's screen, loaded with its initiators (the person and the user's companies). */
    private fun open(initiators: Int = 5, intent: Intent? = null): InitContractActivity {
        // Resolves the screen class through the router registry, as the home fab does; either !!
        // throws if the module or route is not registered, which fails the test at once.
        val cls = Router.modules["contract.creator"]!!.find("/create")!!
        // When no intent is passed, an explicit intent for the resolved class is used; a test can
        // instead pass the intent the home screen actually started. setup() takes the activity
        // through create, start and resume.
        val act = Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get() as InitContractActivity
        // Loading is asynchronous, so the wait is on both the adapter reaching the expected count
        // (5 by default, 6 once a company has been created) and the creator label being filled;
        // asserting earlier would race the load.
        Wait.until { act.getCompanyAdapter().dataSize == initiators && act.binding.tvCreator.text.isNotEmpty() }
        return act
    }

    /**
     * Matches only dialogs that are still showing, with exactly this text in the standard message
     * view, so dismissed dialogs never count.
     */
    private fun shownMessage(text: String) = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == text }

    /**
     * Reads the stub's live JSON each time, so every call reflects the server state at that
     * moment.
     */
    private fun drafts() = server.data.getJSONArray("creatorDrafts")

    private fun pick(act: InitContractActivity, button: Int, file: File) {
        // Lets delayed work already posted on the main looper run for a second before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        act.findViewById<View>(button).performClick()
        // The click must start the file explorer for a result; the assert fails if some other
        // screen was started.
        val started = shadowOf(act).nextStartedActivityForResult
        assertEquals(FileExplorerActivity::class.java.name, started.intent.component!!.className)
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun initiatorIsFirstCertifiedCompanyThenTheRememberedChoice() {
        val act = open()
        // With no earlier choice, the first certified company in the fixture becomes the
        // initiator.
        assertTrue(act.binding.tvCreator.text.contains("北京示例科技有限公司"))
        Wait.until { act.binding.tvType.text == "采购合同" }
        // c1 has no package left: the benefit dialog informs
        Wait.until { shownMessage(act.getString(R.string.company_no_product_content)) }
        // Row 0 of the initiator list is the person; the companies follow it.
        val person = act.getCompanyAdapter().data!![0]
        CompanyItemListener(act).onItem(act.binding.rvCc, 0, 0, person)
        assertTrue(act.binding.tvCreator.text.contains(act.getString(R.string.contract_person_role)))
        // Finishing and reopening shows that the person choice is restored on a new screen instead
        // of falling back to the first certified company.
        act.finish()
        val again = open()
        assertTrue(again.binding.tvCreator.text.contains(again.getString(R.string.contract_person_role)))
    }

    @Test
    fun uncertifiedCompanyShowsTheCertificationGate() {
        val act = open()
        // Row 3 in the fixture is a company without certification; choosing it must raise the
        // certification dialog.
        CompanyItemListener(act).onItem(act.binding.rvCc, 0, 3, act.getCompanyAdapter().data!![3])
        Wait.until { shownMessage(act.getString(R.string.company_not_certified_content)) }
    }

    @Test
    fun filesAreCheckedUploadedIntoANewDraftAndRemoved() {
        val act = open()
        val dir = Environment.getExternalStorageDirectory().apply { mkdirs() }
        // Rejected by its extension alone; the content is a single character, so only the type
        // check can refuse it.
        pick(act, R.id.tvAddContractFile, File(dir, "setup.exe").apply { writeText("x") })
        assertEquals(act.getString(R.string.file_type_error), ShadowToast.getTextOfLatestToast())
        // A .pdf with zero bytes passes the type check but is refused as empty.
        pick(act, R.id.tvAddContractFile, File(dir, "empty.pdf").apply { writeText("") })
        assertEquals(act.getString(R.string.file_is_empty), ShadowToast.getTextOfLatestToast())
        // A non-empty PDF passes both checks; it is uploaded, the subject field takes the file
        // name, and exactly one draft holding that document appears on the server.
        pick(act, R.id.tvAddContractFile, File(dir, "租赁合同.pdf").apply { writeText("%PDF-1.4 test") })
        Wait.until { act.getContractFileAdapter().dataSize == 1 }
        assertEquals("租赁合同.pdf", act.binding.etSubject.text.toString())
        assertEquals(1, drafts().size)
        assertEquals("租赁合同.pdf", drafts().getJSONObject(0).getJSONArray("docs").getJSONObject(0).getString("name"))
        // An item action of 1 on row 0 removes the file from the list and from the draft's docs on
        // the server.
        ContractFileItemListener(act).onItem(act.binding.rvContractFiles, 1, 0, act.getContractFileAdapter().data!![0])
        Wait.until { act.getContractFileAdapter().dataSize == 0 }
        assertEquals(0, drafts().getJSONObject(0).getJSONArray("docs").size)
    }

    @Test
    fun aCompanyCreatedInMyCompaniesIsAnInitiatorTickedAlone() {
        // Creates a company through the normal create screen first, so the initiator list below
        // must also include it.
        val companyCreate = Robolectric.buildActivity(CompanyCreateActivity::class.java).setup().get()
        companyCreate.findViewById<EditText>(R.id.et_companyName).setText("重庆新建贸易有限公司")
        companyCreate.findViewById<View>(R.id.bt_submit).performClick()
        Wait.until { companyCreate.isFinishing }
        // One more initiator than the default 5 because of the company created above.
        val act = open(6)
        val adapter = act.getCompanyAdapter()
        val created = adapter.data!!.indexOfFirst { it.companyName == "重庆新建贸易有限公司" }
        // Greater than 0 means the new company is not in row 0, which holds the person.
        assertTrue(created > 0)
        // choosing an initiator ticks that row alone (the person has no company code)
        for (i in listOf(created, 0)) {
            CompanyItemListener(act).onItem(act.binding.rvCc, 0, i, adapter.data!![i])
            // Only the label of the chosen row may start with the check mark; every other row must
            // stay unticked.
            assertEquals(listOf(i), adapter.data!!.indices.filter { adapter.label(adapter.data!![it]).startsWith("✓") })
        }
    }

    @Test
    fun theVerifiedPersonHasPackagesLeftAndTheCompanyNone() {
        val act = open()
        Wait.until { shownMessage(act.getString(R.string.company_no_product_content)) }
        // The company's no-package dialog is dismissed so the check below sees only dialogs raised
        // later.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        CompanyItemListener(act).onItem(act.binding.rvCc, 0, 0, act.getCompanyAdapter().data!![0])
        // Two product checks: one for the initial company initiator and one after switching to the
        // person.
        Wait.until { server.log.count { it == "json creator/product/check" } == 2 }
        // Five rounds of 100 ms sleep plus a main-looper idle give the second reply time to be
        // delivered on the main thread before asserting its dialog is absent.
        repeat(5) { Thread.sleep(100); ShadowLooper.idleMainLooper() }
        assertFalse(shownMessage(act.getString(R.string.person_no_product_content)))
    }

    /** Adds the file and a signer (after a refused account) through the form, goes Next and sends from the confirm step. */
    private fun create(act: InitContractActivity, file: String, signer: String) {
        val dir = Environment.getExternalStorageDirectory().apply { mkdirs() }
        pick(act, R.id.tvAddContractFile, File(dir, file).apply { writeText("%PDF-1.4 test") })
        Wait.until { act.getContractFileAdapter().dataSize == 1 }
        // Lets posted work settle after the upload before the participant click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        act.findViewById<View>(R.id.tvAddParticipantPerson).performClick()
        val started = shadowOf(act).nextStartedActivityForResult
        // Built from the started intent so the contact editor gets the same extras the form
        // passed.
        val contactsEdit = Robolectric.buildActivity(ContactsEditActivity::class.java, started.intent).setup().get()
        contactsEdit.findViewById<EditText>(R.id.etPersonName).setText("李四")
        // This first account is refused with the legal-account hint, and the editor stays open.
        contactsEdit.findViewById<EditText>(R.id.etAccount).setText("110101199003077777")
        contactsEdit.findViewById<View>(R.id.tvNext).performClick()
        assertEquals(contactsEdit.getString(R.string.input_legal_account_hint), ShadowToast.getTextOfLatestToast())
        contactsEdit.findViewById<EditText>(R.id.etAccount).setText(signer)
        contactsEdit.findViewById<View>(R.id.tvNext).performClick()
        // A valid account makes the editor finish; its result intent is then handed back to the
        // form as the activity result.
        assertTrue(contactsEdit.isFinishing)
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(contactsEdit).resultIntent)
        // The participant list holds two entries once the signer has been added.
        assertEquals(2, act.getParticipantAdapter().dataSize)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Clears any sticky draft event left by an earlier test, so the wait below sees only the
        // one posted by this Next click.
        EventBus.getDefault().removeStickyEvent(ContractDraftEvent::class.java)
        act.findViewById<View>(R.id.tvNext).performClick()
        Wait.until { EventBus.getDefault().getStickyEvent(ContractDraftEvent::class.java) != null }
        // Drains the started-activity queue until the confirm screen's intent turns up, skipping
        // any other screens started on the way.
        val next = generateSequence { shadowOf(act).nextStartedActivity }.first { it.component?.className == InitContractConfirmActivity::class.java.name }
        val confirm = Robolectric.buildActivity(InitContractConfirmActivity::class.java, next).setup().get()
        // By now the draft's topic equals the file name. The send button is found by walking the
        // confirm screen's view tree level by level: each level is the children of the level
        // before, an empty level ends the sequence, and the first TextView carrying the send text
        // is clicked.
        assertEquals(file, drafts().getJSONObject(0).getString("topic"))
        ((confirm.findViewById<View>(android.R.id.content) as ViewGroup).let { root ->
            generateSequence(listOf<View>(root)) { l -> l.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.ifEmpty { null } }
                .flatten().first { it is TextView && it.text == confirm.getString(R.string.confirm_contract_send) }
        }).performClick()
        // The confirm screen finishes once sending completes.
        Wait.until { confirm.isFinishing }
    }

    @Test
    fun signerAddedWithTheContactFormThenNextAndCreate() {
        val act = open()
        create(act, "采购合同.pdf", "13900000002")
        // The newest contract is the last entry in the stub's list.
        val contract = server.data.getJSONArray("signContracts").let { it.getJSONObject(it.size - 1) }
        assertEquals("采购合同.pdf", contract.getString("topic"))
        // Target 1 carries the signer's account that was entered in the contact editor.
        assertEquals("13900000002", contract.getJSONArray("targets").getJSONObject(1).getString("account"))
        assertTrue(act.isFinishing)
        // Sending consumes the draft, so no draft is left on the server.
        assertTrue(drafts().isEmpty())
    }

    @Test
    fun aCreatedContractIsOnTheInitiatorsHomeAndOpensItsDetail() {
        val homeController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = homeController.get()
        // 25 is the fixture's count of the user's own contracts before one more is created.
        Wait.until { home.headerBinding.tvMineCount.text == "25" && home.listAdapter.items.isNotEmpty() }
        home.binding.fab.performClick()
        // The creator is opened with the intent the fab actually started, which checks the route
        // used from the home screen.
        create(open(intent = shadowOf(home).nextStartedActivity), "租房合同.pdf", "13800000002")
        // After creation the count rises by one to 26 and the new contract heads the list.
        Wait.until { home.headerBinding.tvMineCount.text == "26" && home.listAdapter.items.firstOrNull()?.signTaskSubject == "租房合同.pdf" }
        val row = home.listAdapter.createViewHolder(home.binding.rvList, 0)
        // Binding position 1 gives the first list item, as the detail that opens shows the new
        // topic.
        home.listAdapter.bindViewHolder(row, 1)
        row.itemView.performClick()
        val detailController = Robolectric.buildActivity(ContractDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        Wait.until { detailController.get().binding.tvTopic.text == "租房合同.pdf" }
        // Both controllers are torn down here because this class has no @After for them.
        detailController.pause().stop().destroy()
        homeController.pause().stop().destroy()
    }

    @Test
    fun templateTypeAndDeadlineChosenThenTheTemplateCleared() {
        val act = open()
        // The type choices load asynchronously and the type dialog needs them.
        Wait.until { act.contractTypeRes?.list.orEmpty().isNotEmpty() }
        // Recorded so that clearing the template can be checked to restore the signer count.
        val signers = act.getParticipantAdapter().dataSize
        // Each tap first idles the main looper a second so posted work has run.
        fun tapView(id: Int) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); act.findViewById<View>(id).performClick() }
        fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
        tapView(R.id.tvType)
        // Position 1 chooses the second type in the dialog's list.
        dialog().listView.performItemClick(null, 1, 1)
        assertEquals("劳动合同", act.binding.tvType.text.toString())
        tapView(R.id.tvDeadline)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { datePicker.updateDate(2031, 4, 9); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // DatePicker months are zero-based, so updateDate(2031, 4, 9) shows as 2031-05-09 once the
        // posted callback has run.
        ShadowLooper.idleMainLooper()
        assertEquals("2031-05-09", act.binding.tvDeadline.text.toString())
        tapView(R.id.tvChangeTemplate)
        // The template list is fetched, so the wait is until the dialog's first item is the
        // fixture template.
        Wait.until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.getItem(0) == "标准采购模板" }
        dialog().listView.performItemClick(null, 0, 0)
        Wait.until { act.binding.tvUsingTemplate.visibility == View.VISIBLE }
        assertEquals("标准采购模板", act.binding.tvUsingTemplate.text.toString())
        // Applying the template sets the type back to the template's own and its two participants,
        // and the draft records the template id.
        assertEquals("采购合同", act.binding.tvType.text.toString())
        assertEquals(2, act.getParticipantAdapter().dataSize)
        assertEquals("tp1", drafts().getJSONObject(0).getString("templateId"))
        tapView(R.id.ivClearTemplate)
        // Clearing asks for confirmation; the positive button confirms it.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, act.binding.tvUsingTemplate.visibility)
        // Clearing restores the signer count seen before the template and empties the file list.
        assertEquals(signers, act.getParticipantAdapter().dataSize)
        assertEquals(0, act.getContractFileAdapter().dataSize)
        assertEquals(act.getString(R.string.use_template), act.binding.tvChangeTemplate.text.toString())
    }
}
