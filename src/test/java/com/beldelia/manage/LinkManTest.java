/*
 * Robolectric tests for the contacts screen LinkManActivity against the stub server. open waits
 * for the grouped list to load. row builds an adapter view on its own, so its edit and delete
 * buttons can be clicked without laying out the list. One test adds a contact through
 * AddLinkedActivity, hands the result back so the list reloads, then deletes a contact. The other
 * test checks that an edit with an empty name shows the server's refusal and leaves the stored
 * contact unchanged. emails reads the server's contact list, so the checks are made against stored
 * data rather than the screen.
 */
package com.beldelia.manage;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.Wait;
import com.beldelia.manage.activity.AddLinkedActivity;
import com.beldelia.manage.activity.LinkManActivity;
import com.beldelia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkManTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
        TestSession.login(server, "13800000001");
    }

    private List<String> emails() {
        // Collects the email of each server contact, in the server's order.
        return server.data.getJSONArray("contacts").stream().map(o -> ((JSONObject) o).getString("email")).collect(Collectors.toList());
    }

    /** The contact list once loaded: 2 group headers and 3 contacts. */
    private LinkManActivity open() throws Exception {
        LinkManActivity a = Robolectric.buildActivity(LinkManActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lvContent);
        // The count includes the group header rows as well as the contacts.
        Wait.until(() -> lv.getAdapter().getCount() == 5);
        return a;
    }

    private static View row(LinkManActivity a, int position) {
        ListView lv = (ListView) a.findViewById(R.id.lvContent);
        // With a null convertView the adapter builds a fresh row view, so the buttons inside it
        // can be clicked without laying out the ListView.
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void addToAGroupThenDeleteAContact() throws Exception {
        LinkManActivity a = open();
        // Menu item 1 starts the add screen; its intent is kept to pair with the result later.
        shadowOf(a).clickMenuItem(1);
        Intent it = shadowOf(a).getNextStartedActivity();
        AddLinkedActivity add = Robolectric.buildActivity(AddLinkedActivity.class, it).setup().get();
        ((TextInputLayout) add.findViewById(R.id.etEmail)).getEditText().setText("qianqi@example.com");
        ((TextInputLayout) add.findViewById(R.id.etName)).getEditText().setText("钱七");
        add.findViewById(R.id.btAdd).performClick();
        // The add screen finishes only after the server accepts the new contact.
        Wait.until(add::isFinishing);
        // The new contact is appended after the stub's three, at index 3.
        JSONObject c = server.data.getJSONArray("contacts").getJSONObject(3);
        assertEquals("qianqi@example.com", c.getString("email"));
        assertEquals(1L, c.getLongValue("groupId"));
        // The result is not passed back automatically, so the add screen's result code and intent
        // are delivered to the list, which then reloads.
        shadowOf(a).receiveResult(it, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListAdapter adapter = ((ListView) a.findViewById(R.id.lvContent)).getAdapter();
        // 5 rows plus the new contact gives 6.
        Wait.until(() -> adapter.getCount() == 6);

        row(a, 1).findViewById(R.id.tvDelete).performClick();
        Wait.until(() -> adapter.getCount() == 5);
        // The deleted contact is gone from the server and the added one remains.
        assertFalse(emails().contains("lisi@example.com"));
        assertTrue(emails().contains("qianqi@example.com"));
    }

    @Test
    public void anEditWithoutANameShowsTheServersRefusal() throws Exception {
        LinkManActivity a = open();
        // Opens the editor for the same contact at position 1.
        row(a, 1).findViewById(R.id.tvEdit).performClick();
        AddLinkedActivity edit = Robolectric.buildActivity(AddLinkedActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The editor arrives filled with the contact's current email.
        assertEquals("lisi@example.com", ((TextInputLayout) edit.findViewById(R.id.etEmail)).getEditText().getText().toString());
        ((TextInputLayout) edit.findViewById(R.id.etName)).getEditText().setText("");
        edit.findViewById(R.id.btAdd).performClick();
        // The empty name is refused by the server, and its message appears as a toast.
        Wait.until(() -> "姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // The stored name of the server's first contact is unchanged.
        assertEquals("李四", server.data.getJSONArray("contacts").getJSONObject(0).getString("contactName"));
    }
}
