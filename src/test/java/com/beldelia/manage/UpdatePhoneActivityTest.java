/*
 * Tests for the change-phone screen's two steps: verify the current number with an SMS code, then
 * enter and verify the new one. sendCodeTo() taps send, waits until the stub server holds a code
 * for that number and the send button has started its countdown, then types the code. The tests
 * then submit and inspect the tabs, field visibility, the countdown label and the stub server's
 * account data. Each test starts from the home activity so the finished screen's result can be
 * handed back to it.
 */
package com.beldelia.manage;

import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.Wait;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.UpdatePhoneActivity;
import com.beldelia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatePhoneActivityTest {
    private StubServer server;
    private MainActivity home;
    private UpdatePhoneActivity a;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
        home = Legacy.center();
        home.findViewById(R.id.llPhone).performClick();
        a = Legacy.next(home, UpdatePhoneActivity.class);
    }

    private TextInputLayout field(int id) {
        return a.findViewById(id);
    }

    private Button send() {
        return a.findViewById(R.id.btSend);
    }

    private void sendCodeTo(String phone) throws Exception {
        send().performClick();
        // Both conditions must hold: the server has a code, and the button is disabled because its
        // countdown began. Timing checks therefore start from the moment of sending.
        Wait.until(() -> server.lastCode(phone) != null && !send().isEnabled());
        field(R.id.etCode).getEditText().setText(server.lastCode(phone));
    }

    @Test
    public void bothStepsMoveTheAccountToTheNewPhoneAndTheHomeSaysSo() throws Exception {
        assertEquals("13800000001", field(R.id.etOldPhone).getEditText().getText().toString());
        sendCodeTo("13800000001");
        a.findViewById(R.id.btSubmit).performClick();
        Wait.until(() -> "提交".equals(((Button) a.findViewById(R.id.btSubmit)).getText().toString()));
        // Step two shows tab 1, hides the old number, shows the new-number field and clears the
        // step-one code.
        assertEquals(1, ((TabLayout) a.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(View.GONE, field(R.id.etOldPhone).getVisibility());
        assertEquals(View.VISIBLE, field(R.id.etNewPhone).getVisibility());
        assertEquals("", field(R.id.etCode).getEditText().getText().toString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        field(R.id.etNewPhone).getEditText().setText("13900000009");
        // Passing here means the send button accepts a second send, for the new number, well
        // within step one's sixty seconds.
        sendCodeTo("13900000009");
        a.findViewById(R.id.btSubmit).performClick();
        Wait.until(a::isFinishing);
        // Account 0 in the stub data is the 13800000001 account; its mobile now holds the new
        // number.
        assertEquals("13900000009", server.data.getJSONArray("accounts").getJSONObject(0).getString("mobile"));
        shadowOf(home).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("手机号修改成功", Legacy.snack());
    }

    @Test
    public void theSendButtonCountsDownSixtySecondsThenSendsAgain() throws Exception {
        // Timeline from the send: after 1 s the label reads 59; after 59 s it reads 1 and the
        // button is still disabled; after 61 s the button is enabled again and the label is back
        // at 60.
        sendCodeTo("13800000001");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("发送（59）", send().getText().toString());
        ShadowLooper.idleMainLooper(58, TimeUnit.SECONDS);
        assertEquals("发送（1）", send().getText().toString());
        assertFalse(send().isEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(send().isEnabled());
        assertEquals("发送（60）", send().getText().toString());
    }

    @Test
    public void aWrongCodeKeepsStepOneAndTheMobile() throws Exception {
        sendCodeTo("13800000001");
        // Picks a code certain to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        field(R.id.etCode).getEditText().setText("000000".equals(server.lastCode("13800000001")) ? "111111" : "000000");
        a.findViewById(R.id.btSubmit).performClick();
        Wait.until(() -> "验证码错误".equals(Legacy.toast()));
        // The screen stays on tab 0, and the stub account keeps the old number.
        assertEquals(0, ((TabLayout) a.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals("13800000001", server.data.getJSONArray("accounts").getJSONObject(0).getString("mobile"));
    }
}
