/*
 * Registers new accounts through the register screen against a freshly restarted stub server,
 * launching a new screen before each test. askCode types the phone, asks for a code and waits for
 * the resulting toast. A correct code with the agreement ticked must create the account with an
 * MD5 password that can then log in. An existing phone, a missing tick or a wrong code must create
 * nothing.
 */
package com.beldelia.login;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.R;
import com.beldelia.Wait;
import com.beldelia.android.ui.login.RegisterActivity;
import com.beldelia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * A phone the stub server does not hold at start, unlike LoginActivityTest.ACCOUNT.
     */
    private static final String PHONE = "13900000002";
    private StubServer server;
    private RegisterActivity a;

    @Before
    public void setUp() throws Exception {
        server = LoginActivityTest.restart();
        a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void askCode(String phone) throws Exception {
        type(R.id.etAccount, phone);
        a.findViewById(R.id.tvGetCode).performClick();
        // Waits for any toast, so callers can read either the sent message or the refusal.
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Hex-encodes each of the 16 digest bytes as two uppercase digits, giving 32 characters,
        // the form the server stores the password in.
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    @Test
    public void newAccountIsCreatedWithTheCodeAndCanThenLogIn() throws Exception {
        askCode(PHONE);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(R.id.etCode, server.lastCode(PHONE));
        type(R.id.etPassword, "Newpass1");
        a.findViewById(R.id.cbAgreement).performClick();
        // Clears the sent-code toast so the wait below stops only on the register reply.
        ShadowToast.reset();
        a.findViewById(R.id.btRegister).performClick();
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The stored password is compared as its digest, and the new account then logs in by
        // password.
        assertEquals(md5("Newpass1"), server.json.find(PHONE).getString("password"));

        assertEquals(LoginActivityTest.HOME, LoginActivityTest.passwordLogin(server, PHONE, "Newpass1").getComponent().getClassName());
    }

    @Test
    public void existingAccountGetsNoCode() throws Exception {
        askCode(LoginActivityTest.ACCOUNT);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // An already registered phone is refused, and no code is recorded for it.
        assertNull(server.lastCode(LoginActivityTest.ACCOUNT));
    }

    @Test
    public void withoutTheAgreementTickNothingIsRegistered() throws Exception {
        askCode(PHONE);
        type(R.id.etCode, server.lastCode(PHONE));
        type(R.id.etPassword, "Newpass1");
        // Without the tick the toast shows at once, no register request is logged and no account
        // exists.
        a.findViewById(R.id.btRegister).performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertFalse(server.log.contains("json register"));
        assertNull(server.json.find(PHONE));
    }

    @Test
    public void wrongCodeRegistersNothing() throws Exception {
        askCode(PHONE);
        // Picks a code that differs from the sent one: 111111 if it was 000000, else 000000.
        type(R.id.etCode, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
        type(R.id.etPassword, "Newpass1");
        a.findViewById(R.id.cbAgreement).performClick();
        ShadowToast.reset();
        a.findViewById(R.id.btRegister).performClick();
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(server.json.find(PHONE));
    }
}
