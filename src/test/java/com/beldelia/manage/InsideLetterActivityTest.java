/*
 * One Robolectric test of the in-app letters. It reaches InsideLetterActivity through the Legacy
 * helpers, pages through the letters, and opens the first one. Paging is driven by calling the
 * reflected load-more listener: 10 letters, then 12, then the last-page message with no further
 * server request. The final wait checks that opening a letter sets its isRead flag on the stub
 * server.
 */
package com.beldelia.manage;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.Wait;
import com.beldelia.manage.activity.InsideLetterActivity;
import com.beldelia.manage.activity.InsideLetterInfoActivity;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.stub.StubServer;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InsideLetterActivityTest {
    @Test
    public void lettersComeInPagesUntilTheLastPageAndATapShowsTheLetterAndMarksItRead() throws Exception {
        // The class has no setUp, so the server is restarted here; Legacy.home then logs in
        // 13800000001.
        StubServer server = TestServer.restart();
        MainActivity home = Legacy.home(R.id.rbFound);
        // The home is opened on the rbFound tab, where clicking cvMsg starts the letter list.
        home.findViewById(R.id.cvMsg).performClick();
        InsideLetterActivity a = Legacy.next(home, InsideLetterActivity.class);
        UltimateRecyclerView urv = a.findViewById(R.id.rvContent);
        RecyclerView rv = urv.mRecyclerView;
        // The adapter is set only once the first page has arrived.
        Wait.until(() -> rv.getAdapter() != null);
        assertEquals(10, rv.getAdapter().getItemCount());

        Field f = UltimateRecyclerView.class.getDeclaredField("onLoadMoreListener");
        f.setAccessible(true);
        UltimateRecyclerView.OnLoadMoreListener more = (UltimateRecyclerView.OnLoadMoreListener) f.get(urv);
        // The second page adds 2 letters, 10 to 12.
        more.loadMore(10, 9);
        Wait.until(() -> rv.getAdapter().getItemCount() == 12);
        // The log size is taken so the next check can prove that no request was sent.
        int calls = server.log.size();
        more.loadMore(12, 11);
        assertEquals("已到最后一页", Legacy.snack());
        // The last page is recognised without asking the server again.
        assertEquals(calls, server.log.size());

        // Legacy.row lays the list out so that row 0 has a holder to click.
        Legacy.row(rv, 0).itemView.performClick();
        InsideLetterInfoActivity info = Legacy.next(a, InsideLetterInfoActivity.class);
        assertEquals("系统通知1", ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("这是第1封站内信。", ((TextView) info.findViewById(R.id.tvContent)).getText().toString());
        // Marking the letter read on the server happens after the detail screen opens, so it is
        // waited for.
        Wait.until(() -> server.data.getJSONArray("letters").getJSONObject(0).getIntValue("isRead") == 1);
    }
}
