/*
 * Robolectric tests for ContractActivity's contract view. The shared open helper, also used by
 * ContractSignTest, first builds the legacy home so that the account's real-name state is loaded.
 * It then starts ContractActivity with an MContracts as a contract-list row would, and waits for
 * the view request and the page counter. The tests check the remarks, state, deadline, parties and
 * page counter, the rebinding of a party row, the revoke button with the server's cancelled
 * status, and the PDF saved by DownloadPDFService.
 */
package com.beldelia.manage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.Wait;
import com.beldelia.manage.activity.ContractActivity;
import com.beldelia.manage.http.model.MContracts;
import com.beldelia.manage.service.DownloadPDFService;
import com.beldelia.stub.StubServer;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContractViewTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
        TestSession.login(server, "13800000001");
    }

    /** From the legacy home (which reads the account's real-name state), opens the contract as a row of the list hands it over. */
    static ContractActivity open(StubServer server, long id, String topic, int contractType, int status) throws Exception {
        // The home's request for the user's details has to finish before the contract screen can
        // act on real-name state.
        LegacyHomeTest.home(server, null);
        // Only id, topic, type and status are set, the fields that a list row passes along.
        MContracts c = new MContracts();
        c.setId(id);
        c.setTopic(topic);
        c.setContractType(contractType);
        c.setStatus(status);
        Bundle b = new Bundle();
        b.putSerializable(ContractActivity.CONTRACT, c);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractActivity.class).putExtra("BUNDLE_STRING", b);
        ContractActivity a = Robolectric.buildActivity(ContractActivity.class, intent).setup().get();
        // Waits for the contract-view request in the server log and for a page counter with a
        // slash, such as "1/3", which appears only once the pages are known.
        Wait.until(() -> server.log.contains("legacy contract!view.action") && ((TextView) a.findViewById(R.id.tvCurrentPage)).getText().toString().contains("/"));
        return a;
    }

    @Test
    public void viewShowsRemarksStateDeadlinePartiesAndPages() throws Exception {
        // Contract 2 opened with type 1 and status 1, the case of waiting for the other party to
        // sign.
        ContractActivity a = open(server, 2, "采购合同", 1, 1);
        assertEquals("暂无备注", ((TextView) a.findViewById(R.id.tvRemarks)).getText().toString());
        assertEquals("等待别人签署", ((TextView) a.findViewById(R.id.tvState)).getText().toString());
        assertEquals("截止时间：2099-12-31", ((TextView) a.findViewById(R.id.tvEndTime)).getText().toString());
        // Two parties in the signer list.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvList)).getAdapter().getItemCount());
        // The counter starts on page 1 of 3.
        assertEquals("1/3", ((TextView) a.findViewById(R.id.tvCurrentPage)).getText().toString());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aPartyRowReusedFromAPartyWithoutSignTimeShowsTheSignTime() throws Exception {
        ContractActivity a = open(server, 2, "采购合同", 1, 1);
        RecyclerView rv = a.findViewById(R.id.rvList);
        RecyclerView.Adapter parties = rv.getAdapter();
        // A holder made outside the RecyclerView is bound twice, first to party 1 and then to
        // party 0. The second bind must make the sign time visible again and fill it in, even
        // though the first bind may have hidden it.
        RecyclerView.ViewHolder row = parties.createViewHolder(rv, 0);
        parties.bindViewHolder(row, 1);
        parties.bindViewHolder(row, 0);
        TextView time = row.itemView.findViewById(R.id.tvSendTime);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("2024-03-05 09:30:00", time.getText().toString());
    }

    @Test
    public void revokeHidesTheButtonAndTheServerHoldsTheContractCancelled() throws Exception {
        ContractActivity a = open(server, 2, "采购合同", 1, 1);
        View cancel = a.findViewById(R.id.btCancle);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // The button disappears only after the server confirms the revoke.
        Wait.until(() -> cancel.getVisibility() == View.GONE);
        assertEquals("撤销成功", SnackbarManager.getCurrentSnackbar().getText().toString());
        // The server's second contract is now stored as cancelled.
        assertEquals("cancelled", server.data.getJSONArray("contracts").getJSONObject(1).getString("status"));
    }

    @Test
    public void downloadSavesTheContractsPdf() throws Exception {
        ContractActivity a = open(server, 3, "劳动合同", 0, 2);
        a.findViewById(R.id.btDownLoad).performClick();
        // The click only records the service start; Robolectric does not run the service by
        // itself.
        Intent service = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(DownloadPDFService.class.getName(), service.getComponent().getClassName());
        // Runs the service's handleIntent synchronously so that the file exists before it is read.
        Robolectric.buildIntentService(DownloadPDFService.class, service).create().handleIntent();
        // The file is named after the topic and saved in the app's external downloads directory.
        File pdf = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "劳动合同.pdf");
        // A PDF file starts with the "%PDF" header.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").startsWith("%PDF"));
    }
}
