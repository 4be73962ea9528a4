/*
 * Robolectric tests of what MainActivity does when it starts: showing a message it was sent back
 * with, asking for real-name verification, and returning to login for an unknown token. The static
 * home helper, used by the other test classes in this package, builds MainActivity with an
 * optional MESSAGE extra. It waits until both the user-info and contract requests appear in the
 * server log, then pauses before returning. setUp restarts the server and resets the static
 * contract-state filter, because that static outlives a test.
 */
package com.beldelia.manage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.Wait;
import com.beldelia.account.DataManager;
import com.beldelia.android.ui.login.LoginActivity;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.enums.ContractState;
import com.beldelia.stub.StubServer;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegacyHomeTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
        MainActivity.mContractState = ContractState.all;
    }

    static MainActivity home(StubServer server, String message) throws Exception {
        // A null message still adds the extra, just with a null value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.MESSAGE, message);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Both requests must reach the server before the screen is inspected.
        Wait.until(() -> server.log.contains("legacy userInfo.action") && server.log.contains("legacy contract.action"));
        // The 200 ms real pause and the trailing Wait.until, whose condition already holds, let
        // the logged requests' answers be handled before the caller checks the screen.
        Thread.sleep(200);
        Wait.until(() -> true);
        return a;
    }

    @Test
    public void homeShowsTheMessageItWasSentBackWith() throws Exception {
        TestSession.login(server, "13800000001");
        // Built without a message, so any snackbar text comes only from the new intent.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> server.log.contains("legacy contract.action"));
        Thread.sleep(200);
        Wait.until(() -> true);
        // Delivers the message to the running activity through onNewIntent rather than a fresh
        // start.
        c.newIntent(new Intent(c.get(), MainActivity.class).putExtra(MainActivity.MESSAGE, "签署成功"));
        // Two seconds of looper time let SnackbarManager put the snackbar on screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("签署成功", SnackbarManager.getCurrentSnackbar().getText().toString());
    }

    @Test
    public void realNameNotPassedOnTheServerAsksToVerifyAndLeadsToTheRealNameScreen() throws Exception {
        TestSession.login(server, "13800000002");
        MainActivity a = home(server, null);
        // The second account's real-name state on the server is not passed.
        assertFalse(a.isRealNamePassed());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button leads to the real-name screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.beldelia.manage.activity.RealNameAuthenticationActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void realNamePassedOnTheServerLetsThrough() throws Exception {
        TestSession.login(server, "13800000001");
        assertTrue(home(server, null).isRealNamePassed());
        // A passed account gets no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUnknownTokenEndsTheSessionAndGoesToLogin() throws Exception {
        // A token the server does not know, set without any login.
        DataManager.INSTANCE.setToken("expired");
        MainActivity a = home(server, null);
        // The home both starts the login screen and finishes itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
