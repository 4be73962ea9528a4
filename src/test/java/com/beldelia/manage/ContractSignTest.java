/*
 * Robolectric tests for signing a contract. Each test opens the contract through
 * ContractViewTest.open, places the default signature, moves to VerificationActivity, submits an
 * SMS code and then reads the stub server's stored contract. The static helpers
 * placeSignatureAndGoOn and submitSmsCode are package-visible so other tests can reuse the same
 * steps. signAt sends synthetic touch events to the PhotoView pages, maps the pressed view point
 * through the inverted image matrix, and compares the result with the x and y the server saved for
 * the signer. setUp logs in 13800000001 before every test, and that number's SMS code is the one
 * read back from the server.
 */
package com.beldelia.manage;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.Wait;
import com.beldelia.manage.activity.ContractActivity;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.VerificationActivity;
import com.beldelia.manage.fragment.SmsFragment;
import com.beldelia.manage.http.request.ContractSignReqBean;
import com.beldelia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContractSignTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
        TestSession.login(server, "13800000001");
    }

    /** Once the default signature has loaded, goes on as "下一步" does: the started VerificationActivity. (signAt places it by a long-press.) */
    static VerificationActivity placeSignatureAndGoOn(ContractActivity a) throws Exception {
        // Both conditions are needed: the screen must allow signing, and the application must hold
        // the loaded default signature.
        Wait.until(() -> a.canSign && a.getBaseApp().getmSign() != null);
        // Sends the activity's handler the message that starts the next screen. Idling the main
        // looper then processes it so the intent is recorded.
        a.handler.sendEmptyMessage(ContractActivity.START_ACTIVITY);
        ShadowLooper.idleMainLooper();
        // Builds the verification screen from the intent that ContractActivity started.
        return Robolectric.buildActivity(VerificationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /** Sends the SMS code to the account's phone and submits the given code (null: the one the server sent). */
    static void submitSmsCode(StubServer server, VerificationActivity v, String code) throws Exception {
        View sms = null;
        // Finds the SmsFragment's view among the fragments. If there is no such fragment, sms
        // stays null and the click below throws.
        for (Fragment f : v.getSupportFragmentManager().getFragments()) if (f instanceof SmsFragment) sms = f.getView();
        sms.findViewById(R.id.btSend).performClick();
        // Waits until the stub has issued a code to this phone, so that a null code can be
        // replaced by the real one.
        Wait.until(() -> server.lastCode("13800000001") != null);
        ((TextInputLayout) sms.findViewById(R.id.etCode)).getEditText().setText(code != null ? code : server.lastCode("13800000001"));
        // Submits whatever code was typed, either the server's own code or a wrong one passed in
        // by the caller.
        sms.findViewById(R.id.btNext).performClick();
    }

    /** Fingers on the page about its middle, d pixels apart (one finger below two). */
    private static void touch(View v, int action, int n, float d) {
        // One PointerProperties and one PointerCoords per finger, with pointer ids 0 to n-1.
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits d/2 left of the centre and the others d/2 right of it. For a width of
            // 1000 and d = 100 that gives x = 450 and x = 550, and a single finger sits at 450.
            c[i].x = v.getWidth() / 2f + (i == 0 ? -d : d) / 2;
            c[i].y = v.getHeight() / 2f;
        }
        long t = SystemClock.uptimeMillis();
        // Down time equals event time. The meta and button states, device id, edge flags, source
        // and flags are all 0, with precision 1 on both axes.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Opens the contract, pinches page 1 out (or not), goes to page `pressed` with the last-page button, long-presses it at (fx, fy) of the view, takes the default signature and signs with the SMS code: the server holds the point of the pressed page under the finger. */
    private void signAt(boolean zoom, int pressed, float fx, float fy) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo()); // the click sound played on stamping
        ContractActivity a = ContractViewTest.open(server, 1, "房屋租赁合同", 0, 0);
        ViewGroup pager = (ViewGroup) a.findViewById(R.id.vpContent);
        // Page 1's PhotoView is the first child of the pager's first page container.
        PhotoView first = (PhotoView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        PhotoView page = (PhotoView) ((ViewGroup) pager.getChildAt(pressed)).getChildAt(0); // the pager adds page 2 after page 1
        for (int i = 0; i < 50 && !(a.canSign && first.mShowLocal && page.mShowLocal); i++) { // the image loader hands out its answers 100 ms late
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        // Fails after about 50 rounds, each a 100 ms real sleep plus 200 ms of looper time.
        assertTrue("the pages never loaded", a.canSign && first.mShowLocal && page.mShowLocal);
        if (zoom) {
            touch(first, MotionEvent.ACTION_DOWN, 1, 100);
            // The second finger goes down with pointer index 1 packed into the action bits.
            touch(first, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 100);
            // The spread widens from 110 to 200 pixels in steps of 10, a pinch-out on page 1.
            for (int k = 1; k <= 10; k++) touch(first, MotionEvent.ACTION_MOVE, 2, 100 + 10 * k);
            touch(first, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 200);
            touch(first, MotionEvent.ACTION_UP, 1, 200);
            // Gives the zoom a second of looper time to settle before the page changes or a press
            // follows.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        if (pressed > 0) {
            // Only done when the pressed page is not the first.
            a.findViewById(R.id.btEnd).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // The press point is a fraction of the view size; for a 1000x1500 view, fx = 0.5 and fy =
        // 0.3 give (500, 450).
        float[] at = {page.getWidth() * fx, page.getHeight() * fy};
        // A lone ACTION_DOWN with no up, followed by a second of looper time, acts as the
        // long-press that places the signature.
        page.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Confirms the placement in the popup that the long-press opened.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btSure).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Matrix shown = new Matrix();
        // The inverted image matrix maps view coordinates back to the drawable's coordinates.
        // mapPoints overwrites at with that point, which is what the server should store whether
        // or not the page was zoomed.
        page.getImageMatrix().invert(shown);
        shown.mapPoints(at);
        VerificationActivity v = placeSignatureAndGoOn(a);
        submitSmsCode(server, v, null);
        Wait.until(() -> shadowOf(v).getNextStartedActivity() != null); // takes the home it starts: the queue of started activities is the application's
        // Signer index 1 of contract index 0 is the logged-in account.
        JSONObject me = server.data.getJSONArray("contracts").getJSONObject(0).getJSONArray("signers").getJSONObject(1);
        // The page index is stored as a string, for example "0" for the first page.
        assertEquals(String.valueOf(pressed), me.getString("pdfno"));
        // A tolerance of one pixel absorbs float rounding between the test's mapping and the
        // app's.
        assertEquals(at[0], me.getFloatValue("x"), 1);
        assertEquals(at[1], me.getFloatValue("y"), 1);
    }

    @Test
    public void theSignatureLandsWherePressedWholeAndZoomed() throws Exception {
        // Signs the first page unzoomed at (0.5, 0.3).
        signAt(false, 0, 0.5f, 0.3f);
        // The first signing changed the server's contract, so a fresh server and a fresh login are
        // needed before signing again, this time zoomed.
        server = TestServer.restart();
        TestSession.login(server, "13800000001");
        signAt(true, 0, 0.4f, 0.6f);
    }

    @Test
    public void theSignatureLandsOnThePressedPageAfterAnotherWasZoomed() throws Exception {
        // Zooms page 1, then presses page index 1, so the zoom of another page must not shift the
        // stored point.
        signAt(true, 1, 0.3f, 0.7f);
    }

    @Test
    public void signWithTheSmsCodeSignsTheContractAndGoesHome() throws Exception {
        ContractActivity a = ContractViewTest.open(server, 1, "房屋租赁合同", 0, 0);
        VerificationActivity v = placeSignatureAndGoOn(a);
        submitSmsCode(server, v, null);
        // Peeks first so the wait does not use up the intent that is read on the next line.
        Wait.until(() -> shadowOf(v).peekNextStartedActivity() != null);
        Intent home = shadowOf(v).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home is told, through the MESSAGE extra, to show the success text.
        assertEquals("签署成功", home.getStringExtra(MainActivity.MESSAGE));
        JSONObject c = server.data.getJSONArray("contracts").getJSONObject(0);
        // Once this signer has signed, the server marks the whole contract finished.
        assertEquals("finished", c.getString("status"));
        assertTrue(c.getJSONArray("signers").getJSONObject(1).getBooleanValue("signed"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheContractStaysUnsigned() throws Exception {
        // Builds the signing request directly (contract 1, page "0") and skips the contract
        // screen, since only the code check matters here.
        ContractSignReqBean bean = new ContractSignReqBean();
        bean.setId(1);
        bean.setPdfno("0");
        Bundle b = new Bundle();
        b.putSerializable("CONTRACT_INFO", bean);
        VerificationActivity v = Robolectric.buildActivity(VerificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class).putExtra("BUNDLE_STRING", b)).setup().get();
        // A code the server never issued.
        submitSmsCode(server, v, "000000x");
        // The server's refusal is shown as a toast.
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(v).getNextStartedActivity());
        // The contract keeps its signing status and the screen starts nothing.
        assertEquals("signing", server.data.getJSONArray("contracts").getJSONObject(0).getString("status"));
    }
}
