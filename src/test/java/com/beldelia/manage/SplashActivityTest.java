/*
 * Robolectric tests for the splash screen. Each test sets the version the stub server reports,
 * starts the activity through start(), and then checks one of three things: the welcome pager, the
 * update dialog or download, or the buttons and teardown. setUp restarts the stub server before
 * every test, so setVersion's changes to its data apply only to the next start. start() keeps the
 * ActivityController in a field, which the last test needs to drive the activity through pause,
 * stop and destroy.
 */
package com.beldelia.manage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.Wait;
import com.beldelia.android.ui.login.LoginActivity;
import com.beldelia.android.ui.login.RegisterActivity;
import com.beldelia.manage.activity.SplashActivity;
import com.beldelia.manage.service.DownloadService;
import com.beldelia.manage.view.loopviewpager.LoopViewPager;
import com.beldelia.stub.StubServer;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StubServer server;
    /**
     * Set by start() and null until a test calls it.
     */
    private ActivityController<SplashActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
    }

    /**
     * Builds and resumes the activity, then waits until the version request reaches the stub
     * server. The log entry only shows that the request arrived. The short sleep and the
     * main-looper idle let the reply and anything it posts run before a test asserts on dialogs,
     * services or views.
     */
    private SplashActivity start() throws Exception {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity a = controller.get();
        Wait.until(() -> server.log.contains("legacy clientVersion.action"));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Writes into the stub server's clientVersion entry, so it must run before start(). The tests
     * use 1 for a version the app treats as current and 2 for a newer one; isUpdate 1 turns the
     * newer version into a forced update.
     */
    private void setVersion(int versionCode, int isUpdate) {
        JSONObject v = server.data.getJSONObject("clientVersion");
        v.put("versionCode", versionCode);
        v.put("isUpdate", isUpdate);
    }

    @Test
    public void startShowsThreePagesDotsAndButtonsAndAdvancesEveryFourSecondsUntilTouched() throws Exception {
        setVersion(1, 0);
        SplashActivity a = start();
        LoopViewPager pager = a.findViewById(R.id.vpWelcome);
        assertEquals(3, ((RadioGroup) a.findViewById(R.id.rgIndex)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btLogin).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btRegister).getVisibility());
        // Here the checked radio button's id equals the page index, so 0 is the first page and 1
        // the second.
        assertEquals(0, ((RadioGroup) a.findViewById(R.id.rgIndex)).getCheckedRadioButtonId());

        // Four seconds of main-looper time is one auto-advance step, so page 0 moves to page 1.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, ((RadioGroup) a.findViewById(R.id.rgIndex)).getCheckedRadioButtonId());

        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN with no UP. After it, nine more seconds (more than two steps) leave
        // the page at 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, ((RadioGroup) a.findViewById(R.id.rgIndex)).getCheckedRadioButtonId());
    }

    @Test
    public void autoAdvanceGoesOnFromThePageTheUserSwipedTo() throws Exception {
        setVersion(1, 0);
        SplashActivity a = start();
        LoopViewPager pager = a.findViewById(R.id.vpWelcome);
        // Page 2 is the last of three, so the next step wraps to page 0 and goes on from the page
        // set here.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, ((RadioGroup) a.findViewById(R.id.rgIndex)).getCheckedRadioButtonId());
    }

    @Test
    public void newerVersionShowsTheNewVersionDialogWithTheFeatures() throws Exception {
        // Version 2 with isUpdate 0 shows a dialog whose message is the server's features text.
        setVersion(2, 0);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
        assertEquals(server.data.getJSONObject("clientVersion").getString("features"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void forcedUpdateStartsTheDownloadOfTheServersFile() throws Exception {
        // With isUpdate 1 no dialog appears, and DownloadService starts at once with the download
        // path from the server data.
        setVersion(2, 1);
        SplashActivity a = start();
        Intent service = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("app/download/beldelia-2.0.apk", service.getStringExtra("DOWNLOAD_URL"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void currentVersionShowsNothing() throws Exception {
        // The reported version is the app's own, so neither a dialog nor a service appears.
        setVersion(1, 0);
        SplashActivity a = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(a.getApplication()).getNextStartedService());
    }

    @Test
    public void loginAndRegisterButtonsOpenTheirScreensAndTheClosedSplashStopsItsPagerAndAnimations() throws Exception {
        setVersion(1, 0);
        SplashActivity a = start();
        a.findViewById(R.id.btRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Counted before destroy, so the difference covers only the animations that this
        // activity's teardown stops.
        int running = ValueAnimator.getCurrentAnimationsCount();
        controller.pause().stop().destroy();
        // After destroy the handler holds no pending message with what 0; the test uses this to
        // check that the pager has stopped.
        assertFalse(a.handler.hasMessages(0));
        // its three endless animations (the background, the figure's sway, the paper) are stopped
        assertEquals(running - 3, ValueAnimator.getCurrentAnimationsCount());
    }
}
