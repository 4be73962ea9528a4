/*
 * Robolectric tests for the legacy home screen's contract list, each run against a freshly
 * restarted stub server. Each test logs in a phone number, builds MainActivity through
 * LegacyHomeTest.home, and reads rows and counts from the RecyclerView inside the
 * UltimateRecyclerView. MainActivity.mContractState is static, so it outlives a test; setUp puts
 * it back to all, and one test sets it first to see which tab the home opens on. row lays the list
 * out before any row is clicked, and moreContracts enlarges the server's contract array so that
 * paging can be driven.
 */
package com.beldelia.manage;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.Wait;
import com.beldelia.manage.activity.ContractActivity;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.enums.ContractState;
import com.beldelia.manage.http.model.MContracts;
import com.beldelia.stub.StubServer;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContractListTest {
    /**
     * Replaced in every setUp, so each test starts from the stub's initial data.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
        // Without this reset, the tab chosen by an earlier test would decide which contracts the
        // next home loads.
        MainActivity.mContractState = ContractState.all;
    }

    private static RecyclerView list(MainActivity a) {
        // Adapter counts and view holders live on the wrapped inner RecyclerView, not on the
        // UltimateRecyclerView itself.
        return ((UltimateRecyclerView) a.findViewById(R.id.rvContent)).mRecyclerView;
    }

    private static RecyclerView.ViewHolder row(MainActivity a, int i) {
        RecyclerView rv = list(a);
        // findViewHolderForAdapterPosition only finds holders that are laid out, so a 1000x2000
        // area is measured and laid out first; without it the row would come back null.
        rv.measure(1000, 2000);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void listShowsTheAccountsContractsAndATabFiltersByStateAndARowOpensTheContract() throws Exception {
        TestSession.login(server, "13800000001");
        MainActivity a = LegacyHomeTest.home(server, null);
        // Under the all filter the logged-in account sees three contracts.
        assertEquals(3, list(a).getAdapter().getItemCount());
        // The log size is taken before the tab change, so the wait below cannot be met by requests
        // the home made earlier.
        int calls = server.log.size();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        // Both a new server call and a one-row list are required, because the tab's answer is
        // asynchronous.
        Wait.until(() -> server.log.size() > calls && list(a).getAdapter().getItemCount() == 1);
        // Selecting tab index 1 stores the selfSign state in the static field.
        assertEquals(ContractState.selfSign, MainActivity.mContractState);
        row(a, 0).itemView.performClick();
        // The row click starts ContractActivity and passes the MContracts as a Serializable under
        // ContractActivity.CONTRACT, inside the "BUNDLE_STRING" bundle extra.
        MContracts c = (MContracts) shadowOf(a).getNextStartedActivity().getBundleExtra("BUNDLE_STRING").getSerializable(ContractActivity.CONTRACT);
        assertEquals("房屋租赁合同", c.getTopic());
    }

    @Test
    public void withoutRealNameARowDoesNotOpen() throws Exception {
        // This account has not passed real-name verification on the server.
        TestSession.login(server, "13800000002");
        MainActivity a = LegacyHomeTest.home(server, null);
        row(a, 0).itemView.performClick();
        // A dialog appears instead of the contract opening, and no activity is started.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void returningToTheCancelledTabSelectsTheCancelledTab() throws Exception {
        TestSession.login(server, "13800000001");
        // Set before the activity is built so that the home reads it when it starts.
        MainActivity.mContractState = ContractState.cancle;
        MainActivity a = LegacyHomeTest.home(server, null);
        TabLayout tabs = a.findViewById(R.id.tabs);
        // Compares the selected tab's text with the string resource, so the check does not depend
        // on the tab's position.
        assertEquals(a.getString(R.string.contract_cancle), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals(ContractState.cancle, MainActivity.mContractState);
    }

    /** Twelve more contracts of the account, 15 in all. */
    private void moreContracts() {
        // Twelve copies plus the stub's three give 15 contracts, more than one page of 10.
        for (int i = 0; i < 12; i++) {
            // The round trip through a JSON string makes each copy a separate object, so changing
            // its id leaves the contract at index 1 untouched.
            JSONObject c = JSON.parseObject(server.data.getJSONArray("contracts").getJSONObject(1).toJSONString());
            // Gives the copies the distinct ids 100 through 111.
            c.put("id", 100 + i);
            server.data.getJSONArray("contracts").add(c);
        }
    }

    @Test
    public void scrollingRightAfterATabChangeShowsNoRowsOfTheOldTab() throws Exception {
        // Fifteen contracts, so the list has more rows than fit in the short view laid out below.
        moreContracts();
        TestSession.login(server, "13800000001");
        MainActivity a = LegacyHomeTest.home(server, null);
        RecyclerView rv = list(a);
        // Exact specs of 1000x300 leave room for only a few rows, so a 600-pixel scroll moves
        // through rows that the old tab would have had.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 300);
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(2).select();
        // The scroll comes straight after the select, without waiting for the server. Zero
        // children means no rows from the previous tab remain to be shown.
        rv.scrollBy(0, 600);
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void loadMoreFetchesTheNextPageThenSaysItIsTheLastPage() throws Exception {
        moreContracts();
        TestSession.login(server, "13800000001");
        MainActivity a = LegacyHomeTest.home(server, null);
        // The first page holds 10 of the 15 contracts.
        assertEquals(10, list(a).getAdapter().getItemCount());
        // The load-more listener is read by reflection so the test can call it directly instead of
        // scrolling to the bottom.
        Field f = UltimateRecyclerView.class.getDeclaredField("onLoadMoreListener");
        f.setAccessible(true);
        UltimateRecyclerView.OnLoadMoreListener more = (UltimateRecyclerView.OnLoadMoreListener) f.get(a.findViewById(R.id.rvContent));
        // Passes 10 items with position 9 as the last one visible, as at the end of the first
        // page.
        more.loadMore(10, 9);
        // The second page brings the remaining 5, so 10 + 5 = 15.
        Wait.until(() -> list(a).getAdapter().getItemCount() == 15);
        more.loadMore(15, 14);
        // With all 15 rows loaded, another load only shows the last-page snackbar. The count below
        // confirms that no rows were added.
        assertEquals("已到最后一页", SnackbarManager.getCurrentSnackbar().getText().toString());
        assertEquals(15, list(a).getAdapter().getItemCount());
    }
}
