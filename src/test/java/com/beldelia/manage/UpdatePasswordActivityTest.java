/*
 * Tests for the change-password screen, reached from the home screen's password row. They go
 * through submit(), which fills the old, new and confirm fields and taps submit. The first test
 * compares the stub server's log size to show that client-side checks stop bad input before any
 * request. The other tests check the outcome by logging in again through TestSession.
 */
package com.beldelia.manage;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.Wait;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.UpdatePasswordActivity;
import com.beldelia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {
    private StubServer server;
    private MainActivity home;
    private UpdatePasswordActivity a;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
        // Every test starts from the home activity so the finished screen's result can be handed
        // back to it.
        home = Legacy.center();
        home.findViewById(R.id.llPassword).performClick();
        a = Legacy.next(home, UpdatePasswordActivity.class);
    }

    /**
     * Fields are read as TextInputLayouts and written through their EditTexts; etNewsPassword is
     * the confirm box.
     */
    private void submit(String old, String nw, String confirm) {
        ((TextInputLayout) a.findViewById(R.id.etOldPassword)).getEditText().setText(old);
        ((TextInputLayout) a.findViewById(R.id.etNewPassword)).getEditText().setText(nw);
        ((TextInputLayout) a.findViewById(R.id.etNewsPassword)).getEditText().setText(confirm);
        a.findViewById(R.id.btSubmit).performClick();
    }

    @Test
    public void eachCheckShowsItsMessageAndSendsNothing() {
        // Log size before any submit; the same size afterwards means none of the five attempts
        // made a request.
        int calls = server.log.size();
        // Checks run in this order: empty old, empty new, mismatch, then the password rule. Each
        // call breaks exactly one of them.
        submit("", "Abcd1234", "Abcd1234");
        assertEquals("旧密码为空", Legacy.snack());
        submit("Test1234", "", "Abcd1234");
        assertEquals("新密码为空", Legacy.snack());
        submit("Test1234", "Abcd1234", "Abcd12345");
        assertEquals("两次输入密码不一致", Legacy.snack());
        // Eight digits and a six-character mix of letters and digits both fail the rule, while
        // Abcd1234 passes it in the next test.
        submit("Test1234", "12345678", "12345678");
        assertEquals("密码不符合规则", Legacy.snack());
        submit("Test1234", "Abc123", "Abc123");
        assertEquals("密码不符合规则", Legacy.snack());
        assertEquals(calls, server.log.size());
    }

    @Test
    public void theNewPasswordThenLogsInAndTheHomeSaysSo() throws Exception {
        submit("Test1234", "Abcd1234", "Abcd1234");
        Wait.until(a::isFinishing);
        Intent result = shadowOf(a).getResultIntent();
        // Robolectric doesn't deliver a finished activity's result by itself, so the test passes
        // it to home, which then shows the success snackbar.
        shadowOf(home).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), result);
        assertEquals("密码修改成功", Legacy.snack());
        TestSession.login("13800000001", "Abcd1234");
        // The fail() inside the try also throws an AssertionError. The catch then sees fail's
        // message instead of the login error, and the assertEquals fails, so a working old
        // password still breaks the test.
        try {
            TestSession.login("13800000001", "Test1234");
            fail("the old password still logs in");
        } catch (AssertionError e) {
            assertEquals("账号或密码错误", e.getMessage());
        }
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageAndKeepsThePassword() throws Exception {
        submit("Wrong1234", "Abcd1234", "Abcd1234");
        Wait.until(() -> "旧密码错误".equals(Legacy.toast()));
        assertFalse(a.isFinishing());
        // This login throws if it fails, so reaching the end proves the old password still works.
        TestSession.login("13800000001", "Test1234");
    }
}
