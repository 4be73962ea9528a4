/*
 * Exercises the login screen under Robolectric against a stub server restarted for each test. It
 * covers the consent dialog, back-to-exit, the signature and version dialogs, password and code
 * login, gesture unlock and the reset-password redirect. Its static helpers restart the server,
 * record consent, launch and drive the screen and log in by password, and the other login tests
 * reuse them. start returns only after the screen's version check has reached the server. click
 * advances the paused main looper before each tap, so state is read only after posted work has
 * run. Toasts are reset before actions judged by the next toast.
 */
package com.beldelia.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.Wait;
import com.beldelia.account.DataManager;
import com.beldelia.android.ui.login.ForgotPwdActivity;
import com.beldelia.android.ui.login.LoginActivity;
import com.beldelia.stub.StubServer;
import com.github.ihsg.patternlocker.PatternLockerView;

import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Account and password that log in on the stub server as it starts; HOME is the class name of
     * the screen a successful login starts.
     */
    static final String ACCOUNT = "13800000001", PASSWORD = "Test1234";
    static final String HOME = "com.beldelia.android.ui.MainActivity";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = restart();
    }

    /** The server afresh; while another test run holds its port, waits (up to 10 min). */
    static StubServer restart() throws Exception {
        // Retries while the port is taken: 1200 retries 500 ms apart add up to 600 s, the ten
        // minutes above; the BindException after that is rethrown, and any other exception
        // propagates at once.
        for (int i = 0; ; i++) {
            try {
                return TestServer.restart();
            } catch (BindException e) {
                if (i == 1200) throw e;
                Thread.sleep(500);
            }
        }
    }

    static void agreed() {
        // Records consent under isAgree so later launches skip the consent dialog; commit writes
        // synchronously, before the next launch reads it.
        prefs().edit().putBoolean("isAgree", true).commit();
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this is the preferences file whose isAgree and pattern keys the
        // tests below check.
        return RuntimeEnvironment.getApplication().getSharedPreferences("beldelia", 0);
    }

    /** Starts the login screen and waits for its version check. */
    static LoginActivity start(StubServer server) throws Exception {
        // Counts the version checks already logged, so the wait below needs a new one from this
        // launch and not one left by an earlier start in the same test.
        long checks = server.log.stream().filter("json app/version"::equals).count();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Wait.until(() -> server.log.stream().filter("json app/version"::equals).count() > checks);
        // A logged request does not mean the reply has reached the screen; the short sleep and the
        // looper idle let its posted UI work, such as showing dialogs, run before returning.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        return a;
    }

    static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(LoginActivity a, int id) {
        // Advances the paused main looper by one second and runs what falls due before tapping, so
        // delayed tasks from the previous step have run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(id).performClick();
    }

    /** Logs in by password as the user does; the next started activity (null if none) and the last toast. */
    static Intent passwordLogin(StubServer server, String account, String password) throws Exception {
        // Consent is recorded first so no dialog covers the form, and toasts are reset so a count
        // above zero means this attempt produced one.
        agreed();
        ShadowToast.reset();
        LoginActivity a = start(server);
        type(a, R.id.etName, account);
        type(a, R.id.etPassword, password);
        // flWay toggles a state that gates btLogin along with the fields; after one click with
        // both fields filled, the button must be enabled.
        click(a, R.id.flWay);
        assertTrue(a.findViewById(R.id.btLogin).isEnabled());
        click(a, R.id.btLogin);
        // Waits until either a screen was started or a toast was shown; getNextStartedActivity
        // then returns null on a refused login, leaving the toast for the caller.
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(a).getNextStartedActivity();
    }

    private Dialog consentDialog() {
        // Picks the shown dialog that holds the agree button, since other dialogs can be shown
        // too; null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.bt_agree) != null) return d;
        return null;
    }

    @Test
    public void firstStartShowsTheConsentDialogAndAgreeStoresItAndReadiesTheCaptcha() throws Exception {
        LoginActivity a = start(server);
        Dialog dialog = consentDialog();
        assertTrue(dialog.isShowing());
        // The consent dialog cannot be cancelled, and agreeing both closes it and stores isAgree
        // as true.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.bt_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("isAgree", false));

        // cbWay switches to code login; asking for a code then works once consent is given, seen
        // as a code recorded on the server.
        click(a, R.id.cbWay);
        type(a, R.id.etPhone, ACCOUNT);
        click(a, R.id.tvCode);
        Wait.until(() -> server.lastCode(ACCOUNT) != null);
    }

    @Test
    public void disagreeLeavesTheApp() throws Exception {
        LoginActivity a = start(server);
        consentDialog().findViewById(R.id.bt_disagree).performClick();
        assertTrue(a.isFinishing());
        // The process is killed after a delay, so the main looper is run 400 ms ahead before
        // checking; consent stays unset.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(prefs().getBoolean("isAgree", false));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        agreed();
        LoginActivity a = start(server);
        // The first back press only toasts; a second one right after it finishes the screen and
        // kills the process after the same delay.
        a.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void signatureCheckFailsAndItsDialogClosesTheApp() throws Exception {
        // With consent already given, start shows a non-cancelable signature-check dialog whose
        // positive button kills the process.
        agreed();
        start(server);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("签名校验失败", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void passwordLoginStoresTheSessionTheServerIssuedAndOpensHome() throws Exception {
        agreed();
        LoginActivity a = start(server);
        View button = a.findViewById(R.id.btLogin);
        type(a, R.id.etName, ACCOUNT);
        click(a, R.id.flWay);
        // The button stays disabled with only the name filled and is enabled once the password is
        // typed; it then follows each flWay toggle, and the third click leaves it enabled again.
        assertFalse(button.isEnabled());
        type(a, R.id.etPassword, PASSWORD);
        assertTrue(button.isEnabled());
        click(a, R.id.flWay);
        assertFalse(button.isEnabled());
        click(a, R.id.flWay);
        click(a, R.id.btLogin);
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);

        assertEquals(HOME, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The server's tokens object maps each issued token to 1, so the token saved in
        // DataManager must be a key the server issued; the user info comes from the login reply.
        assertEquals(Integer.valueOf(1), server.data.getJSONObject("tokens").getInteger(DataManager.INSTANCE.getToken()));
        assertEquals(ACCOUNT, DataManager.INSTANCE.getUserInfo().getAccount());
        assertEquals("张三", DataManager.INSTANCE.getUserInfo().getRealName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        assertNull(passwordLogin(server, ACCOUNT, "Wrong123"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the stored token empty, and the server issues none.
        assertEquals("", DataManager.INSTANCE.getToken());
        assertTrue(server.data.getJSONObject("tokens").isEmpty());
    }

    @Test
    public void codeLoginSendsTheCodeAfterTheCaptchaAndLogsInWithIt() throws Exception {
        agreed();
        LoginActivity a = start(server);
        click(a, R.id.cbWay);
        type(a, R.id.etPhone, ACCOUNT);
        click(a, R.id.tvCode);
        // Asking for a code shows the sent toast, disables tvCode and shows its 60-second
        // countdown text.
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        ShadowLooper.idleMainLooper();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        TextView tvCode = a.findViewById(R.id.tvCode);
        assertFalse(tvCode.isEnabled());
        assertEquals("60秒后重新获取", tvCode.getText().toString());

        // Logs in with the code the server recorded for this account; flWay is clicked once before
        // the login button, as in password login.
        type(a, R.id.etCode, server.lastCode(ACCOUNT));
        click(a, R.id.flWay);
        click(a, R.id.btLogin);
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(HOME, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Integer.valueOf(1), server.data.getJSONObject("tokens").getInteger(DataManager.INSTANCE.getToken()));
    }

    @Test
    public void invalidPhoneShowsTheToastAndSendsNothing() throws Exception {
        agreed();
        LoginActivity a = start(server);
        click(a, R.id.cbWay);
        // Seven digits fail the phone check, so the toast shows at once; the sleep and idle give
        // any stray request time to be logged before the log is checked for captcha and send
        // calls.
        type(a, R.id.etPhone, "1380000");
        click(a, R.id.tvCode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(server.log.contains("json captcha/init"));
        assertFalse(server.log.contains("json sms/send"));
    }

    @Test
    public void wrongCodeDoesNotLogIn() throws Exception {
        agreed();
        LoginActivity a = start(server);
        click(a, R.id.cbWay);
        type(a, R.id.etPhone, ACCOUNT);
        // No code was requested, so the server refuses this one and no screen starts.
        type(a, R.id.etCode, "000000");
        click(a, R.id.flWay);
        click(a, R.id.btLogin);
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void voiceCodeCountdownEndsAfterSixtySeconds() throws Exception {
        agreed();
        LoginActivity a = start(server);
        click(a, R.id.cbWay);
        type(a, R.id.etPhone, ACCOUNT);
        // Asking for a voice code disables both the voice option and tvCode for the countdown.
        click(a, R.id.llYuyin);
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        ShadowLooper.idleMainLooper();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.lastCode(ACCOUNT));
        TextView tvCode = a.findViewById(R.id.tvCode);
        assertFalse(a.findViewById(R.id.llYuyin).isEnabled());
        // At 59 s tvCode is still disabled; 2 s more passes the 60 s mark, which re-enables both
        // and restores its label.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(tvCode.isEnabled());
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tvCode.isEnabled());
        assertTrue(a.findViewById(R.id.llYuyin).isEnabled());
        assertEquals("获取验证码", tvCode.getText().toString());
    }

    @Test
    public void accountThatMustResetItsPasswordIsSentToForgotPassword() throws Exception {
        ((JSONObject) server.data.getJSONArray("accounts").get(0)).put("resetPwd", true);
        Intent next = passwordLogin(server, ACCOUNT, PASSWORD);
        assertEquals(ForgotPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", DataManager.INSTANCE.getToken());
    }

    // Gesture unlock: a saved account (with its phone) and gesture "0124" (cells top row, then centre).

    private String savedSession() throws Exception {
        // Logs in by password to save a session and account, then stores the pattern under
        // "pattern" plus the account; the token is returned to compare after unlocking.
        agreed();
        passwordLogin(server, ACCOUNT, PASSWORD);
        String token = DataManager.INSTANCE.getToken();
        prefs().edit().putString("pattern" + ACCOUNT, "0124").commit();
        return token;
    }

    private static void draw(PatternLockerView view, int... cells) {
        // Maps cells 0 to 8 row by row onto a 3 by 3 grid over the view's shorter side and touches
        // each cell's centre: DOWN on the first, MOVE between, UP on the last, so a single cell
        // gets only DOWN. With a 300-pixel side, step is 100 and cell 5 (column 5 % 3 = 2, row 5 /
        // 3 = 1) is touched at (250, 150).
        float step = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, step * (cells[i] % 3 + 0.5f), step * (cells[i] / 3 + 0.5f), 0));
        }
    }

    @Test
    public void rightGestureOpensHomeWithTheSavedSessionAndAWrongOneCounts() throws Exception {
        String token = savedSession();
        LoginActivity a = start(server);
        PatternLockerView view = a.findViewById(R.id.patternLockerView);
        // With a saved pattern the screen shows the lock view instead of the name field; a
        // positive width shows the view is laid out, which draw needs for its coordinates.
        assertNull(a.findViewById(R.id.etName));
        assertTrue(view.getWidth() > 0);

        // A wrong pattern toasts the tries left, 4 after the first miss, and starts nothing; the
        // right one opens home with the saved token, without a new login.
        draw(view, 0, 1, 2, 5);
        assertEquals("手势密码错误，还可以输入4次", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        draw(view, 0, 1, 2, 4);
        assertEquals(HOME, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(token, DataManager.INSTANCE.getToken());
    }

    @Test
    public void fiveWrongGesturesFallBackToThePasswordForm() throws Exception {
        savedSession();
        LoginActivity a = start(server);
        PatternLockerView view = a.findViewById(R.id.patternLockerView);
        // Four wrong patterns report 4, 3, 2 and 1 tries left; the fifth switches to the password
        // form with the account filled in and deletes the stored pattern.
        for (int i = 4; i > 0; i--) {
            draw(view, 3, 4, 5);
            assertEquals("手势密码错误，还可以输入" + i + "次", ShadowToast.getTextOfLatestToast());
        }
        draw(view, 3, 4, 5);
        assertEquals("手势密码错误次数过多，请使用密码登录", ShadowToast.getTextOfLatestToast());
        assertNull(a.findViewById(R.id.patternLockerView));
        assertEquals(ACCOUNT, ((EditText) a.findViewById(R.id.etName)).getText().toString());
        assertNull(prefs().getString("pattern" + ACCOUNT, null));
    }

    @Test
    public void forgotGestureDropsItAndTheSessionAndShowsThePasswordForm() throws Exception {
        savedSession();
        LoginActivity a = start(server);
        // Forgetting the gesture removes the lock view and shows the password form with the
        // account filled in; it also clears both the pattern and the session token.
        click(a, R.id.tv_forgetPassword);
        assertNull(a.findViewById(R.id.patternLockerView));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llPwdForm).getVisibility());
        assertEquals(ACCOUNT, ((EditText) a.findViewById(R.id.etName)).getText().toString());
        assertNull(prefs().getString("pattern" + ACCOUNT, null));
        assertEquals("", DataManager.INSTANCE.getToken());
    }

    @Test
    public void newerVersionShowsTheUpdatePrompt() throws Exception {
        // Raising the server's versionName makes the version check offer an update, with the title
        // and message taken from the server's appVersion data.
        server.data.getJSONObject("appVersion").put("versionName", "7.8.0");
        agreed();
        LoginActivity a = start(server);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 7.8.0", shadowOf(dialog).getTitle().toString());
        assertEquals(server.data.getJSONObject("appVersion").getString("updateContent"), shadowOf(dialog).getMessage().toString());
        // The positive button opens the package URL with ACTION_VIEW and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.data.getJSONObject("appVersion").getString("androidPackageUrl"), view.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeClosed() throws Exception {
        server.data.getJSONObject("appVersion").put("versionName", "7.8.0");
        // forceUpgrade 1 makes the prompt non-cancelable and hides the negative button, and the
        // positive button leaves the prompt open.
        server.data.getJSONObject("appVersion").put("forceUpgrade", 1);
        agreed();
        start(server);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void currentVersionShowsNoPrompt() throws Exception {
        agreed();
        start(server);
        // With consent given and the server's version unchanged, the only dialog shown is the
        // signature-check one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("签名校验失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
