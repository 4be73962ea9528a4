/*
 * End-to-end and single-screen tests for preparing a contract: uploading a PDF, signing it,
 * choosing recipients and sending it, with the stub server's data checked at the end. The long
 * test goes from UploadContractActivity through ContractActivity and VerificationActivity to
 * ContractSenderActivity. It builds each next activity from the intent the previous one started,
 * because Robolectric only records started activities. Helpers pick files through the upload
 * screen's dialog, add a recipient through the contact form, and swipe list rows with raw touch
 * events. sender() builds the send screen directly for tests that need only that screen.
 */
package com.beldelia.manage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.Wait;
import com.beldelia.manage.activity.AddLinkedActivity;
import com.beldelia.manage.activity.ContractActivity;
import com.beldelia.manage.activity.ContractSenderActivity;
import com.beldelia.manage.activity.FileExplorerActivity;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.UploadContractActivity;
import com.beldelia.manage.activity.VerificationActivity;
import com.beldelia.manage.http.request.ContractSendReqBean;
import com.beldelia.stub.StubServer;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadContractTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
        TestSession.login(server, "13800000001");
    }

    private static void type(Activity a, int id, String text) {
        ((TextInputLayout) a.findViewById(id)).getEditText().setText(text);
    }

    /**
     * Depth-first search of a view tree for its first ListView, returning null when there is none.
     * Used to reach the list inside a dialog's window.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void uploadSignAndSendLeavesTheNewContractOnTheServer() throws Exception {
        LegacyHomeTest.home(server, null);
        UploadContractActivity u = Robolectric.buildActivity(UploadContractActivity.class).setup().get();
        pick(u, R.id.btAdd, pdf(u, "租赁协议.pdf"));
        assertEquals("租赁协议.pdf", ((TextView) u.findViewById(R.id.tvContractTitle)).getText().toString());
        u.findViewById(R.id.btAdd).performClick();
        Wait.until(() -> shadowOf(u).peekNextStartedActivity() != null);
        ContractActivity a = Robolectric.buildActivity(ContractActivity.class, shadowOf(u).getNextStartedActivity()).setup().get();
        VerificationActivity v = ContractSignTest.placeSignatureAndGoOn(a);
        ContractSignTest.submitSmsCode(server, v, null);
        Wait.until(() -> shadowOf(v).peekNextStartedActivity() != null);
        ContractSenderActivity s = Robolectric.buildActivity(ContractSenderActivity.class, shadowOf(v).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) s.findViewById(R.id.lvRecipients);
        Wait.until(() -> s.findViewById(R.id.etTopic) != null);
        // The topic defaults to the picked file's name without its .pdf extension.
        assertEquals("租赁协议", ((TextInputLayout) s.findViewById(R.id.etTopic)).getEditText().getText().toString());

        addRecipient(s);
        // Header views shift adapter positions, and the title row sits right after them, so the
        // added recipient is one further on.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
        assertEquals("qianqi@example.com", ((TextView) row.findViewById(R.id.tvAccount)).getText().toString());

        s.findViewById(R.id.btAdd).performClick();
        Wait.until(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Sending returns to MainActivity with the success text in its MESSAGE extra.
        assertEquals("发送成功", home.getStringExtra(MainActivity.MESSAGE));
        // Index 3 of the stub contracts array holds the new contract, now in signing status, with
        // the added recipient as its second signer. No draft is left after sending.
        JSONObject c = server.data.getJSONArray("contracts").getJSONObject(3);
        assertEquals("租赁协议", c.getString("title"));
        assertEquals("signing", c.getString("status"));
        assertEquals("qianqi@example.com", c.getJSONArray("signers").getJSONObject(1).getString("email"));
        assertTrue(server.data.getJSONObject("drafts").isEmpty());
    }

    /**
     * Writes a minimal PDF header and end marker into the cache directory, so the file is
     * non-empty and ends in .pdf. Its name becomes the contract title.
     */
    private static File pdf(Activity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name);
        Files.write(f.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("UTF-8"));
        return f;
    }

    /** The button's file dialog, its first choice (the file explorer), and the file the explorer hands back. */
    private static void pick(UploadContractActivity u, int button, File f) {
        u.findViewById(button).performClick();
        // Position 0 in the dialog's list is the file-explorer choice.
        listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        Intent explorer = shadowOf(u).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        shadowOf(u).receiveResult(explorer, 0, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void anEmptyFilePickedAfterAGoodOneIsRefusedAndTheGoodOneIsUploaded() throws Exception {
        LegacyHomeTest.home(server, null);
        UploadContractActivity u = Robolectric.buildActivity(UploadContractActivity.class).setup().get();
        pick(u, R.id.btAdd, pdf(u, "租赁协议.pdf"));
        // A zero-byte file; createNewFile returns true only if no file of that name existed.
        File empty = new File(u.getCacheDir(), "空白.pdf");
        assertTrue(empty.createNewFile());
        // Picked through the item card instead of the add button. The title staying on the first
        // file shows the empty one was refused.
        pick(u, R.id.cvItem, empty);
        assertEquals("租赁协议.pdf", ((TextView) u.findViewById(R.id.tvContractTitle)).getText().toString());
        u.findViewById(R.id.btAdd).performClick();
        Wait.until(() -> shadowOf(u).peekNextStartedActivity() != null);
        // The stored draft names the first file, so the refused file did not replace it.
        assertEquals("租赁协议.pdf", ((JSONObject) server.data.getJSONObject("drafts").values().iterator().next()).getString("fileName"));
    }

    /** Adds 钱七 (qianqi@example.com, 13900000009) through the menu's contact form, as its result returns to the send screen. */
    private static void addRecipient(ContractSenderActivity s) {
        // Menu item 0 starts AddLinkedActivity, and its result is fed back to the send screen by
        // hand.
        shadowOf(s).clickMenuItem(0);
        Intent pick = shadowOf(s).getNextStartedActivity();
        AddLinkedActivity add = Robolectric.buildActivity(AddLinkedActivity.class, pick).setup().get();
        type(add, R.id.etEmail, "qianqi@example.com");
        type(add, R.id.etName, "钱七");
        type(add, R.id.etPhone, "13900000009");
        add.findViewById(R.id.btAdd).performClick();
        shadowOf(s).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /**
     * Builds the send screen directly from a request bean that holds only a topic. The bean goes
     * in a bundle under CONTRACT_INFO, and the bundle goes in the intent under BUNDLE_STRING,
     * skipping upload and signing.
     */
    private static ContractSenderActivity sender() {
        ContractSendReqBean bean = new ContractSendReqBean();
        bean.setTopic("租赁协议");
        Bundle b = new Bundle();
        b.putSerializable("CONTRACT_INFO", bean);
        return Robolectric.buildActivity(ContractSenderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContractSenderActivity.class).putExtra("BUNDLE_STRING", b)).setup().get();
    }

    /** A quick swipe to the right, as a finger on the window, across the list row at the given list position. */
    private static void swipe(ListView lv, int position) {
        // Scrolling the row into view and idling lets the list lay it out before its window
        // position is read.
        lv.setSelection(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        lv.getChildAt(position - lv.getFirstVisiblePosition()).getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Seven events 10 ms apart: down at x 100, five moves from 130 to 250, and up at 280, all
        // 10 px below the row's top. They go to the root view because the coordinates are window
        // coordinates.
        for (int k = 0; k <= 6; k++)
            lv.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, k == 0 ? MotionEvent.ACTION_DOWN : k == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    100 + 30 * k, at[1] + 10, 0));
        for (int i = 0; i < 50; i++) { // one task a frame: the list's remove animation posts itself again until its time is up
            // Fifty steps of 10 ms give the animation half a second of clock time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void swipingTheTitleRowKeepsItAndSwipingARecipientRemovesIt() throws Exception {
        ContractSenderActivity s = sender();
        addRecipient(s);
        ListView lv = (ListView) s.findViewById(R.id.lvRecipients);
        // The title row sits right after the list's header views.
        int title = lv.getHeaderViewsCount();
        swipe(lv, title);
        // Swiping the title row leaves the count at the header count plus three.
        assertEquals(title + 3, lv.getCount());
        swipe(lv, title + 1);
        // Swiping the added recipient removes one row. The two rows left don't count as
        // recipients, because sending is then refused as an empty list.
        assertEquals(title + 2, lv.getCount());
        s.findViewById(R.id.btAdd).performClick();
        Wait.until(() -> SnackbarManager.getCurrentSnackbar() != null);
        assertEquals("联系人列表不能为空", SnackbarManager.getCurrentSnackbar().getText().toString());
    }

    @Test
    public void sendingWithoutRecipientsIsRefused() throws Exception {
        ContractSenderActivity s = sender();
        s.findViewById(R.id.btAdd).performClick();
        Wait.until(() -> SnackbarManager.getCurrentSnackbar() != null);
        assertEquals("联系人列表不能为空", SnackbarManager.getCurrentSnackbar().getText().toString());
        // The refusal happens in the app: no saveStep3 request reaches the stub server.
        assertFalse(server.log.stream().anyMatch(l -> l.contains("saveStep3")));
    }
}
