package com.beldelia.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.beldelia.R;
import com.beldelia.Wait;
import com.beldelia.android.ui.login.ForgotPwdActivity;
import com.beldelia.android.ui.login.VerifyPwdCodeActivity;
import com.beldelia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.beldelia.login.LoginActivityTest.ACCOUNT;
import static com.beldelia.login.LoginActivityTest.PASSWORD;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgotPwdActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginActivityTest.restart();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the code screen for the account; it sends the code after its captcha as soon as it opens. */
    private VerifyPwdCodeActivity codeScreen(Intent intent) throws Exception {
        VerifyPwdCodeActivity v = Robolectric.buildActivity(VerifyPwdCodeActivity.class, intent).setup().get();
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        return v;
    }

    @Test
    public void codeCheckedByTheServerLetsTheNewPasswordBeSetAndOnlyItLogsIn() throws Exception {
        ForgotPwdActivity f = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        type(f, R.id.etAccount, ACCOUNT);
        f.findViewById(R.id.btNext).performClick();
        Intent toCode = shadowOf(f).getNextStartedActivity();
        assertEquals(VerifyPwdCodeActivity.class.getName(), toCode.getComponent().getClassName());

        VerifyPwdCodeActivity v = codeScreen(toCode);
        View check = v.findViewById(R.id.btLogin);
        assertFalse(check.isEnabled());
        type(v, R.id.etCode, server.lastCode(ACCOUNT));
        assertTrue(check.isEnabled());
        check.performClick();
        Wait.until(v::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());

        shadowOf(f).receiveResult(toCode, Activity.RESULT_OK, shadowOf(v).getResultIntent());
        assertEquals(View.VISIBLE, f.findViewById(R.id.llReset).getVisibility());
        type(f, R.id.etNewPwd, "Newpass1");
        f.findViewById(R.id.btReset).performClick();
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
        assertEquals(RegisterActivityTest.md5("Newpass1"), server.json.find(ACCOUNT).getString("password"));

        assertNull(LoginActivityTest.passwordLogin(server, ACCOUNT, PASSWORD));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivityTest.HOME, LoginActivityTest.passwordLogin(server, ACCOUNT, "Newpass1").getComponent().getClassName());
    }

    @Test
    public void wrongCodeIsRefusedAndTheScreenStays() throws Exception {
        VerifyPwdCodeActivity v = codeScreen(new Intent().putExtra("account", ACCOUNT));
        type(v, R.id.etCode, "000000".equals(server.lastCode(ACCOUNT)) ? "111111" : "000000");
        v.findViewById(R.id.btLogin).performClick();
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(v.isFinishing());
    }

    @Test
    public void unknownAccountGetsNoCode() throws Exception {
        Robolectric.buildActivity(VerifyPwdCodeActivity.class, new Intent().putExtra("account", "13900000009")).setup();
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(server.log.contains("json findpwd/send"));
    }

    @Test
    public void voiceCodeIsOfferedOnlyForAPhoneNumber() throws Exception {
        VerifyPwdCodeActivity v = codeScreen(new Intent().putExtra("account", ACCOUNT));
        assertEquals(View.VISIBLE, v.findViewById(R.id.llYuyin).getVisibility());
        v = Robolectric.buildActivity(VerifyPwdCodeActivity.class, new Intent().putExtra("account", "a@b.cn")).setup().get();
        assertEquals(View.GONE, v.findViewById(R.id.llYuyin).getVisibility());
    }
}
