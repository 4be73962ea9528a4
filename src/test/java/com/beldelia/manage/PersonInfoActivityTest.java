/*
 * Drives the account screen from two entry points, the legacy home's name field and the newer
 * home's drawer avatar, and checks that both show the same stub-server account. One shared helper
 * checks the account, masked mobile, name and state texts. It then opens the personal-code screen,
 * reads the QR bitmap with ZXing, and parses the decoded JSON into a ScanCode whose user must
 * match the account shown.
 */
package com.beldelia.manage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.MyCodeActivity;
import com.beldelia.manage.activity.PersonInfoActivity;
import com.beldelia.manage.http.ScanCode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts against a newly restarted stub server.
        TestServer.restart();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersAccountWithAMaskedMobileAndMyCodeHoldsTheAccountAsQrCode() throws Exception {
        MainActivity home = Legacy.center();
        home.findViewById(R.id.tvName).performClick();
        showsTheAccount(Legacy.next(home, PersonInfoActivity.class));
    }

    @Test
    public void theHomesDrawerAvatarOpensTheSameAccount() throws Exception {
        // The newer home is built directly rather than through Legacy.center, so the test logs in
        // itself first.
        TestSession.login("13800000001", "Test1234");
        ActivityController<com.beldelia.android.ui.MainActivity> home = Robolectric.buildActivity(com.beldelia.android.ui.MainActivity.class).setup();
        home.get().findViewById(R.id.ivUserLarge).performClick();
        showsTheAccount(Legacy.next(home.get(), PersonInfoActivity.class));
        // This home was built by the test's own controller, so the test takes it through pause,
        // stop and destroy at the end.
        home.pause().stop().destroy();
    }

    private static void showsTheAccount(PersonInfoActivity p) throws Exception {
        assertEquals("13800000001", text(p, R.id.tvAccount));
        // Only the first three and last four digits stay visible: 13800000001 is shown as
        // 138****0001.
        assertEquals("138****0001", text(p, R.id.tvPhone));
        assertEquals("张三", text(p, R.id.tvName));
        assertEquals("审核通过", text(p, R.id.tvState));

        p.findViewById(R.id.rlCode).performClick();
        MyCodeActivity code = Legacy.next(p, MyCodeActivity.class);
        assertEquals("13800000001", text(code, R.id.tvAccount));
        Bitmap b = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.ivCode)).getDrawable()).getBitmap();
        // The pixels are copied into one int array with a row stride equal to the width, so
        // RGBLuminanceSource sees the whole image in row order.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader, and getText
        // returns the encoded string.
        String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // The encoded text is JSON, which fastjson maps onto ScanCode so its user can be compared
        // with the screen.
        ScanCode scanned = JSON.parseObject(qr, ScanCode.class);
        assertEquals("13800000001", scanned.getUser().getMobile());
        assertEquals("张三", scanned.getUser().getContactName());
    }
}
