/*
 * Builds each of these screens straight from an intent, usually carrying a Bundle under
 * BaseActivity.BUNDLE_STRING, and checks its behavior through the stub server or Robolectric
 * shadows. The checks cover the sample pager's drawables, the password-reset mail and the refusal
 * of an unknown account, and confirming a web-login code. For the web view they cover the loaded
 * URL, progress bar, in-page links, back through history, and the error dialog. The server's data
 * and log are read after each action rather than mocked.
 */
package com.beldelia.manage;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.Wait;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.identity.auth.ui.UploadPhotoSampleActivity;
import com.beldelia.manage.activity.FindPswActivity;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.ScanCodeTodoActivity;
import com.beldelia.manage.activity.WebViewActivity;
import com.beldelia.manage.http.ScanCode;
import com.beldelia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The screens that nothing in the program starts (FindPswActivity, ScanCodeTodoActivity, WebViewActivity, UploadPhotoSampleActivity): reached by their intents. */
@RunWith(RobolectricTestRunner.class)
public class ScreensByIntentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
    }

    /**
     * Puts the bundle under BUNDLE_STRING, where null is allowed, as the password test shows;
     * setup runs the lifecycle through resume before the activity is returned.
     */
    private static <T extends BaseActivity> T open(Class<T> type, Bundle b) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(BaseActivity.BUNDLE_STRING, b)).setup().get();
    }

    @Test
    public void thePhotoSampleScreenShowsBothImagesOfEachType() throws Exception {
        // Row type minus 1 holds the pair of drawables expected on pages 0 and 1 for that Type
        // extra.
        int[][] samples = {{R.drawable.verify_num1, R.drawable.verify_num1_sample}, {R.drawable.verify_num2, R.drawable.verify_num2_sample}};
        for (int type = 1; type <= 2; type++) {
            // This screen takes its Type as a plain int extra rather than through open's bundle.
            UploadPhotoSampleActivity a = Robolectric.buildActivity(UploadPhotoSampleActivity.class, new Intent().putExtra("Type", type)).setup().get();
            ViewPager2 pager = a.findViewById(R.id.vpGallery);
            for (int page = 0; page < 2; page++) {
                pager.setCurrentItem(page, false);
                // Switching pages without smooth scroll, then idling the looper for a second, lets
                // the pager lay out the item at that page.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                // The first child of a ViewPager2 is its internal RecyclerView, and the view at
                // the page's position is the ImageView shown.
                Drawable shown = ((ImageView) ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(page)).getDrawable();
                // Both drawables are GradientDrawables, so their solid colors are compared rather
                // than the objects.
                assertEquals(((GradientDrawable) a.getDrawable(samples[type - 1][page])).getColor().getDefaultColor(), ((GradientDrawable) shown).getColor().getDefaultColor());
            }
        }
    }

    @Test
    public void forgottenPasswordMailsAKnownAccountAndRefusesAnUnknownOne() throws Exception {
        FindPswActivity a = open(FindPswActivity.class, null);
        TextInputLayout account = a.findViewById(R.id.etEmail);
        account.getEditText().setText("13800000001");
        a.findViewById(R.id.btSubmit).performClick();
        // The log line shows the server received the reset for this account; the snackbar
        // confirmation is waited for after it.
        Wait.until(() -> server.log.contains("mail 13800000001 password reset"));
        Wait.until(() -> "已发送到您邮箱，请注意查收".equals(Legacy.snack()));
        // An address the server doesn't know gets a toast saying the account doesn't exist,
        // instead of a snackbar.
        account.getEditText().setText("nobody@example.com");
        a.findViewById(R.id.btSubmit).performClick();
        Wait.until(() -> "账号不存在".equals(Legacy.toast()));
    }

    @Test
    public void confirmingAWebLoginCodeLogsTheWebsiteInAndGoesHome() throws Exception {
        TestSession.login("13800000001", "Test1234");
        ScanCode code = new ScanCode();
        code.setUuid("web-login-0001");
        // Op 1 is the website-login action, as the action name asserted below shows.
        code.setOp("1");
        Bundle b = new Bundle();
        b.putSerializable("SCAN_CODE", code);
        ScanCodeTodoActivity a = open(ScanCodeTodoActivity.class, b);
        assertEquals("网站登录", ((TextView) a.findViewById(R.id.tvActionName)).getText().toString());
        a.findViewById(R.id.btSubmit).performClick();
        Wait.until(a::isFinishing);
        // Confirming records the logged-in account's id, 1, on the web code, and then the screen
        // finishes and starts MainActivity.
        assertEquals(1, server.data.getJSONArray("webQrCodes").getJSONObject(0).getIntValue("accountId"));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageLoadsItsUrlWithTitleBackWalksHistoryAndAnErrorShowsTheDialog() {
        Bundle b = new Bundle();
        b.putString(WebViewActivity.TARGET_URL, "http://127.0.0.1:8090/help.html");
        b.putString(WebViewActivity.TITLE, "帮助中心");
        WebViewActivity a = open(WebViewActivity.class, b);
        WebView web = a.findViewById(R.id.wvCommonWebView);
        ShadowWebView sw = shadowOf(web);
        assertEquals("http://127.0.0.1:8090/help.html", sw.getLastLoadedUrl());
        assertEquals("帮助中心", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());

        ProgressBar bar = a.findViewById(R.id.loadingBar);
        // The chrome client's progress goes straight to the bar: 40 is shown as 40, and 100 hides
        // the bar.
        sw.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        sw.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // Returning true means the screen handles the link itself: it loads the URL in the same
        // view and shows the bar again.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8090/faq.html"));
        assertEquals("http://127.0.0.1:8090/faq.html", sw.getLastLoadedUrl());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Nothing really loads under the shadow, so history is filled by hand; with two entries,
        // back calls goBack once and the activity keeps running.
        sw.pushEntryToHistory("http://127.0.0.1:8090/help.html");
        sw.pushEntryToHistory("http://127.0.0.1:8090/faq.html");
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(a.isFinishing());

        // A load error, here code -2, shows the network-busy dialog and hides the bar.
        sw.getWebViewClient().onReceivedError(web, -2, "net error", "http://127.0.0.1:8090/faq.html");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("网络繁忙，请稍候重试", shadowOf(d).getMessage().toString());
        assertEquals(View.GONE, bar.getVisibility());
    }
}
