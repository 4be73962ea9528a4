/*
 * Walks real-name verification, starting from the dialog the legacy home's package card shows to
 * an unverified account. Step one runs on the bank-card or eID tab, using an SMS code read back
 * from the stub server. Two photos and the last step follow, after which the server account must
 * be verified and each home must show it. No camera exists under Robolectric, so the photo helpers
 * write a JPEG file and call the activity's protected onActivityResult through reflection. The eID
 * test builds an NFC tag through Tag's hidden createMockTag. The home and account fields carry
 * state from the helpers to the assertions.
 */
package com.beldelia.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.Wait;
import com.beldelia.account.DataManager;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.adapter.PhotoAdapter;
import com.beldelia.manage.activity.ProductActivity;
import com.beldelia.manage.activity.RealNameAuthenticationActivity;
import com.beldelia.manage.activity.RealNameLastStepActivity;
import com.beldelia.manage.activity.RealNameStep4PhotoActivity;
import com.beldelia.manage.activity.RealNameStep4eIDActivity;
import com.beldelia.manage.fragment.BankCardSetp1Fragment;
import com.beldelia.manage.fragment.EidSetp1Fragment;
import com.beldelia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import uk.co.senab.photoview.PhotoView;
import util.PreferenceUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthenticationActivityTest {
    private StubServer server;
    /**
     * This is the stub server's live record for the first account; tests read its status and name
     * after the flow.
     */
    private JSONObject account;
    /**
     * Set by gate, so a test can later read the legacy home's label or hand it an intent.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
        account = server.data.getJSONArray("accounts").getJSONObject(0);
        // With status 0, the package card raises the dialog that gate confirms; once the flow
        // ends, status is 2 and the same card opens the product list instead.
        account.put("status", 0);
    }

    /** The gate's dialog (the package card asks for real name) leads to the verification screen; step 1 on the given tab. */
    private View stepOne(RealNameAuthenticationActivity a, int tab, Class<? extends Fragment> type) throws Exception {
        ((ViewPager) a.findViewById(R.id.vpContent)).setCurrentItem(tab);
        // The fragment is found by type among those attached to the activity; if none matches, f
        // stays null and the first set call throws.
        View f = null;
        for (Fragment x : a.getSupportFragmentManager().getFragments()) if (type.isInstance(x)) f = x.getView();
        set(f, R.id.etName, "李四");
        set(f, R.id.etIdCard, "110101199001011234");
        // Only tab 0, the bank-card tab, has a card-number field.
        if (tab == 0) set(f, R.id.etBankCard, "6222000011112222");
        // The phone field is already filled from the logged-in account rather than typed by the
        // test.
        assertEquals("13800000001", ((TextInputLayout) f.findViewById(R.id.etPhone)).getEditText().getText().toString());
        f.findViewById(R.id.btSend).performClick();
        // The code exists only once the stub server has recorded it for this mobile, and the send
        // button being disabled shows the screen handled the send.
        Wait.until(() -> server.lastCode("13800000001") != null);
        // The lambda needs an effectively final local, and f is assigned inside the loop above, so
        // the view is copied into v.
        View v = f;
        Wait.until(() -> !v.findViewById(R.id.btSend).isEnabled());
        set(f, R.id.etCode, server.lastCode("13800000001"));
        // Submits step one; the caller then waits for whichever screen it starts.
        f.findViewById(R.id.btNext).performClick();
        return f;
    }

    private RealNameAuthenticationActivity gate() throws Exception {
        home = Legacy.center();
        home.findViewById(R.id.cvPackage).performClick();
        // The latest dialog is the one raised by the package card; its positive button starts the
        // verification screen.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return Legacy.next(home, RealNameAuthenticationActivity.class);
    }

    private static void set(View f, int id, String text) {
        ((TextInputLayout) f.findViewById(id)).getEditText().setText(text);
    }

    /** A shot as the camera answers it (Robolectric has no media provider for the capture intent): the picture at the step's path, then RESULT_OK for request 1 (selfie) or 2 (ID card). */
    private static void photo(RealNameStep4PhotoActivity p, int step) throws Exception {
        // Uses a default picture size of 800 by 600.
        photo(p, step, 800, 600);
    }

    private static void photo(RealNameStep4PhotoActivity p, int step, int width, int height) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The file name holds the step number, so step 2 writes photo2.jpg in external storage.
        ImageIO.write(img, "jpg", new File(Environment.getExternalStorageDirectory(), "photo" + step + ".jpg"));
        // onActivityResult is protected, so reflection calls it with the step as request code,
        // RESULT_OK, and no data intent.
        Method result = RealNameStep4PhotoActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(p, step, Activity.RESULT_OK, null);
        // Runs the main-thread work the result posted, so the pager and tip text are up to date
        // when the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T waitNext(Activity from, Class<T> type) throws Exception {
        // The next screen is started only after a server round trip, so this polls for a started
        // intent before taking it.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Legacy.next(from, type);
    }

    /** The bank-card step, then the two photos: the account is verified on the server; the last step is shown. */
    private RealNameLastStepActivity bankCardAndPhotos(RealNameAuthenticationActivity a) throws Exception {
        stepOne(a, 0, BankCardSetp1Fragment.class);
        RealNameStep4PhotoActivity p = waitNext(a, RealNameStep4PhotoActivity.class);
        photo(p, 1);
        p.findViewById(R.id.btSubmit).performClick();
        // After the selfie is submitted, the pager moves to page 1, the ID-card photo.
        assertEquals(1, ((ViewPager) p.findViewById(R.id.vpContent)).getCurrentItem());
        photo(p, 2);
        // Taking the ID card twice covers a retake; the tip then says collection is complete and
        // that an unclear photo may be retaken.
        photo(p, 2);
        assertEquals("照片采集完成，不清晰可重拍", ((TextView) p.findViewById(R.id.tvTips)).getText().toString());
        p.findViewById(R.id.btSubmit).performClick();
        RealNameLastStepActivity last = waitNext(p, RealNameLastStepActivity.class);
        // A status of 2 is what the server holds after verification, and the stored name is the
        // one typed in step one.
        assertEquals(2, account.getIntValue("status"));
        assertEquals("李四", account.getString("name"));
        // This click starts the screen that the tests then pick up from the returned activity.
        last.findViewById(R.id.btAdd).performClick();
        return last;
    }

    @Test
    public void bankCardAndPhotosVerifyTheAccountOnTheServerAndTheLegacyHomeShowsItAtOnce() throws Exception {
        RealNameAuthenticationActivity a = gate();
        assertEquals("未认证", ((TextView) home.findViewById(R.id.tvReal)).getText().toString());
        RealNameLastStepActivity last = bankCardAndPhotos(a);
        // onNewIntent is protected, so it is invoked by reflection to hand the legacy home the
        // intent the last step started.
        Method newIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        newIntent.setAccessible(true);
        newIntent.invoke(home, shadowOf(last).getNextStartedActivity());
        // The home's label updates after a server reply, so the test waits for the approved text
        // instead of asserting at once.
        Wait.until(() -> "审核通过".equals(((TextView) home.findViewById(R.id.tvReal)).getText().toString()));
        home.findViewById(R.id.cvPackage).performClick();
        // With the account now verified, the package card skips the dialog and starts
        // ProductActivity directly.
        assertEquals(ProductActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomesVerifyHintFillsThePhoneAndTheHomeShowsTheVerifiedNameOnReturn() throws Exception {
        TestSession.login("13800000001", "Test1234");
        // The preference key includes the mobile number, so this sets the launch sign tips flag to
        // false for this account only, before the home is built.
        PreferenceUtil.INSTANCE.getPrefs().edit().putBoolean("key.show_launch_sign_tips_13800000001", false).apply();
        ActivityController<com.beldelia.android.ui.MainActivity> c = Robolectric.buildActivity(com.beldelia.android.ui.MainActivity.class).setup();
        c.get().getHeaderBinding().getRlVerifyHint().performClick();
        // The last step leads back to the legacy MainActivity; only that start is checked here.
        Legacy.next(bankCardAndPhotos(Legacy.next(c.get(), RealNameAuthenticationActivity.class)), MainActivity.class);
        // The newer home reads the user from DataManager, so the test waits until the cached
        // status reaches 2.
        Wait.until(() -> DataManager.INSTANCE.getUserInfo().getStatus() == 2);
        // Pausing and resuming runs the home's resume path before the verify hint and the drawer
        // are checked.
        c.pause().resume();
        assertEquals(View.GONE, c.get().getHeaderBinding().getRlVerifyHint().getVisibility());
        assertEquals("李四", c.get().getBinding().getDrawer().getTvUserName().getText().toString());
        assertEquals("已认证", c.get().getBinding().getDrawer().getTvVerifyState().getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void aPhotoNoWiderThanTheScreenIsShownWholeAndTheTipAsksForTheOtherPhoto() throws Exception {
        RealNameAuthenticationActivity a = gate();
        stepOne(a, 0, BankCardSetp1Fragment.class);
        RealNameStep4PhotoActivity p = waitNext(a, RealNameStep4PhotoActivity.class);
        // A 200 by 150 picture is much smaller than the default 800 by 600; after the selfie, the
        // tip asks for the ID card.
        photo(p, 1, 200, 150);
        assertEquals(p.getString(R.string.take_idcard), ((TextView) p.findViewById(R.id.tvTips)).getText().toString());
        // Page 0 of the photo pager is the selfie's PhotoView.
        PhotoView selfie = (PhotoView) ((PhotoAdapter) ((ViewPager) p.findViewById(R.id.vpContent)).getAdapter()).getmListView().get(0);
        // The bitmap the selfie view is showing must not have been recycled.
        assertFalse(((BitmapDrawable) selfie.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void eidPathReachesTheCardStepWhereAnUnreadableCardIsReported() throws Exception {
        RealNameAuthenticationActivity a = gate();
        stepOne(a, 1, EidSetp1Fragment.class);
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(RealNameStep4eIDActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<RealNameStep4eIDActivity> c = Robolectric.buildActivity(RealNameStep4eIDActivity.class, i).setup();
        Method mock = null;
        // createMockTag is not public API, so it is looked up by name among Tag's public methods.
        for (Method m : Tag.class.getMethods()) if (m.getName().equals("createMockTag")) mock = m;
        // The candidate arguments are a four-byte id, a single tech entry with an empty extras
        // bundle, and a trailing long.
        Object[] args = {new byte[]{1, 2, 3, 4}, new int[]{3}, new Bundle[]{new Bundle()}, 0L};
        // The array is cut to the found method's parameter count, so with three parameters the
        // trailing long is dropped.
        Tag tag = (Tag) mock.invoke(null, Arrays.copyOf(args, mock.getParameterCount()));
        // The tag arrives as a tech-discovered intent; reading it fails, so the screen reports a
        // read failure and the account stays at status 0.
        c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertEquals("读卡失败，请重新贴卡", Legacy.snack());
        assertEquals(0, account.getIntValue("status"));
    }
}
