/*
 * Exercises the settings screen reached from the legacy home: the about and building pages,
 * feedback, the version check, logout, and an expired session. Tests arrange the server's answers
 * by editing server.data, such as clientVersion or tokens, before clicking. They then check
 * server.data, server.log, snackbars, dialogs and started intents. versionCheck waits for the
 * server call and then pauses briefly, since the no-update case leaves nothing new to wait on.
 */
package com.beldelia.manage;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.Wait;
import com.beldelia.account.DataManager;
import com.beldelia.android.ui.login.LoginActivity;
import com.beldelia.manage.activity.AboutActivity;
import com.beldelia.manage.activity.BuildingActivity;
import com.beldelia.manage.activity.FaqActivity;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.SettingActivity;
import com.beldelia.manage.service.DownloadService;
import com.beldelia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
    }

    private SettingActivity settings() throws Exception {
        MainActivity home = Legacy.center();
        home.findViewById(R.id.cvSetting).performClick();
        return Legacy.next(home, SettingActivity.class);
    }

    /**
     * Writes versionCode and isUpdate into the stub's clientVersion before the click, so the
     * server answers with these values.
     */
    private void versionCheck(SettingActivity s, int versionCode, int isUpdate) throws Exception {
        JSONObject v = server.data.getJSONObject("clientVersion");
        v.put("versionCode", versionCode);
        v.put("isUpdate", isUpdate);
        // The log size taken before the click lets the wait detect the new request, even when
        // earlier calls have already been logged.
        int calls = server.log.size();
        s.findViewById(R.id.cvVersionChecked).performClick();
        Wait.until(() -> server.log.size() > calls);
        // The 200 ms sleep gives the reply time to arrive before a final Wait.until, whose
        // condition is always true.
        Thread.sleep(200);
        Wait.until(() -> true);
    }

    @Test
    public void aboutShowsTheVersionNameAndTheBuildingPageOpens() throws Exception {
        SettingActivity s = settings();
        s.findViewById(R.id.cvAbout).performClick();
        AboutActivity about = Legacy.next(s, AboutActivity.class);
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        s.findViewById(R.id.cvRt).performClick();
        Legacy.next(s, BuildingActivity.class);
    }

    @Test
    public void feedbackIsSavedWithTheChosenTypeAndThanked() throws Exception {
        SettingActivity s = settings();
        s.findViewById(R.id.cvFaq).performClick();
        FaqActivity faq = Legacy.next(s, FaqActivity.class);
        ((TabLayout) faq.findViewById(R.id.tabs)).getTabAt(2).select();
        ((EditText) faq.findViewById(R.id.etContent)).setText("支付失败怎么办");
        faq.findViewById(R.id.btAdd).performClick();
        // The feedbacks key appears only when the server saves the first feedback.
        Wait.until(() -> server.data.containsKey("feedbacks"));
        Wait.until(() -> "感谢您提出的宝贵问题，我们将及时作出调整".equals(Legacy.snack()));
        JSONObject f = server.data.getJSONArray("feedbacks").getJSONObject(0);
        // The tab at index 2 is stored as qfType 2, along with the typed text.
        assertEquals(2, f.getIntValue("qfType"));
        assertEquals("支付失败怎么办", f.getString("qfContent"));
    }

    @Test
    public void currentVersionSaysNoUpdateIsNeeded() throws Exception {
        SettingActivity s = settings();
        // With versionCode 1, matching the installed version 1.0, the reply means no update: a
        // snackbar appears and no dialog.
        versionCheck(s, 1, 0);
        assertEquals("已是最新版本，无需更新", Legacy.snack());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionOffersTheDownloadWhichFetchesTheServersFile() throws Exception {
        SettingActivity s = settings();
        // versionCode 2 is newer, so a dialog titled as a new version offers the download.
        versionCheck(s, 2, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition is already true; the call only comes between the click and reading the
        // started service.
        Wait.until(() -> true);
        Intent download = shadowOf(s.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The captured IntentService intent is run synchronously; the stub's text body lands in
        // cacheDir/update.apk, and then a VIEW activity is started.
        DownloadService service = Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent().get();
        assertEquals("apk download/beldelia-2.0.apk", new String(Files.readAllBytes(new File(service.getCacheDir(), "update.apk").toPath()), "UTF-8"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(s.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndOpensLogin() throws Exception {
        SettingActivity s = settings();
        // The token is read before logout so the test can check the server removed exactly that
        // entry.
        String token = DataManager.INSTANCE.getToken();
        s.findViewById(R.id.btLogout).performClick();
        Wait.until(() -> !server.data.getJSONObject("tokens").containsKey(token));
        Wait.until(s::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredSessionShowsTheServersMessageAndGoesBackToLogin() throws Exception {
        SettingActivity s = settings();
        s.findViewById(R.id.cvFaq).performClick();
        FaqActivity faq = Legacy.next(s, FaqActivity.class);
        // Clearing every token on the server makes the next request fail as expired; the screen
        // then shows the server's message, finishes, opens login, and stores no feedback.
        server.data.getJSONObject("tokens").clear();
        faq.findViewById(R.id.btAdd).performClick();
        Wait.until(faq::isFinishing);
        assertEquals("登录已失效，请重新登录", Legacy.toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.data.containsKey("feedbacks"));
    }
}
