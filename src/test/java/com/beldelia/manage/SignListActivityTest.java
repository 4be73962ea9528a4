/*
 * Drives the signature list and the drawing pad from the legacy home, with native graphics so
 * strokes produce real pixels. The first test draws a stroke and saves it, which uploads a base64
 * PNG into the stub's signatures. The pad's result then refreshes the list, and a click on the new
 * row makes it the default on the server and in the row checks. The second test checks that the
 * stroke width is held between 2 and 50, and that undo removes the last stroke and clear removes
 * them all. setUp opens the list, which the helpers share through the list field.
 */
package com.beldelia.manage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.Wait;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.SignDrawableActivity;
import com.beldelia.manage.activity.SignListActivity;
import com.beldelia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import me.panavtec.drawableview.DrawableView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignListActivityTest {
    private StubServer server;
    private SignListActivity list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
        MainActivity home = Legacy.center();
        home.findViewById(R.id.llSign).performClick();
        list = Legacy.next(home, SignListActivity.class);
    }

    /**
     * Polls until the list has an adapter; rv looks the view up again on every call, so nothing
     * stale is kept.
     */
    private RecyclerView rows() throws Exception {
        Wait.until(() -> rv().getAdapter() != null);
        return rv();
    }

    private RecyclerView rv() {
        return list.findViewById(R.id.rvContent);
    }

    private SignDrawableActivity pad() {
        // Clicks the menu item whose id is Menu.NONE; on the list that opens the pad, and on the
        // pad the same click saves.
        shadowOf(list).clickMenuItem(Menu.NONE);
        return Legacy.next(list, SignDrawableActivity.class);
    }

    /**
     * One horizontal stroke at height y: down at x 40, a move every 20 from 60 to 400, then up at
     * 400, with event times offset by x so they increase.
     */
    private static void stroke(DrawableView v, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        for (int x = 60; x <= 400; x += 20) v.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 400, y, 0));
    }

    /**
     * Counts only pixels exactly equal to the color, so tests only check for more than zero or for
     * zero.
     */
    private static int inked(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void aDrawnSignatureIsUploadedListedAndCanBeMadeTheDefault() throws Exception {
        // The list starts with one signature, marked as the default by its visible check.
        assertEquals(1, rows().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, Legacy.row(rows(), 0).itemView.findViewById(R.id.ivCheck).getVisibility());

        SignDrawableActivity pad = pad();
        pad.findViewById(R.id.rbRed).performClick();
        stroke(pad.findViewById(R.id.paintView), 100);
        shadowOf(pad).clickMenuItem(Menu.NONE);
        Wait.until(pad::isFinishing);
        // Index 1 is the new signature; its image field is base64 PNG data, decoded here.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(server.data.getJSONArray("signatures").getJSONObject(1).getString("image"))));
        assertEquals(134, png.getWidth());
        assertEquals(60, png.getHeight());
        boolean red = false;
        // A pixel counts as red ink when red is above 150, green is below 100, and alpha is
        // nonzero; p >>> 24 takes alpha without the sign.
        for (int x = 0; x < 134; x++) for (int y = 0; y < 60; y++) { int p = png.getRGB(x, y); red |= (p >> 16 & 0xff) > 150 && (p >> 8 & 0xff) < 100 && (p >>> 24) > 0; }
        assertTrue(red);

        // The pad's result is handed to the list by hand, using the pad's own result code.
        shadowOf(list).receiveResult(pad.getIntent(), shadowOf(pad).getResultCode(), null);
        assertEquals("新增签名成功", Legacy.snack());
        // The list also sets RESULT_OK as its own result.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Wait.until(() -> rv().getAdapter().getItemCount() == 2);
        assertEquals("自定义签名", ((TextView) Legacy.row(rows(), 1).itemView.findViewById(R.id.tvName)).getText().toString());

        Legacy.row(rows(), 1).itemView.performClick();
        Wait.until(() -> "签名设置成功".equals(Legacy.snack()));
        // Choosing the new signature moves the default flag on the server: the new one gets 1 and
        // the old one 0.
        assertEquals(1, server.data.getJSONArray("signatures").getJSONObject(1).getIntValue("defaultFlag"));
        assertEquals(0, server.data.getJSONArray("signatures").getJSONObject(0).getIntValue("defaultFlag"));
        assertEquals(View.VISIBLE, Legacy.row(rows(), 1).itemView.findViewById(R.id.ivCheck).getVisibility());
        assertEquals(View.GONE, Legacy.row(rows(), 0).itemView.findViewById(R.id.ivCheck).getVisibility());
    }

    @Test
    public void theStrokeWidthStaysBetweenTwoAndFiftyAndUndoAndClearRemoveStrokes() throws Exception {
        SignDrawableActivity pad = pad();
        TextView width = pad.findViewById(R.id.tvWidth);
        String label = pad.getString(R.string.stroke_width);
        // The width starts at 20.0; twenty presses up end at 50.0 and thirty presses down end at
        // 2.0, so each bound is reached and held.
        assertEquals(label + "20.0", width.getText().toString());
        for (int i = 0; i < 20; i++) pad.findViewById(R.id.btPlus).performClick();
        assertEquals(label + "50.0", width.getText().toString());
        for (int i = 0; i < 30; i++) pad.findViewById(R.id.btMinus).performClick();
        assertEquals(label + "2.0", width.getText().toString());

        DrawableView v = pad.findViewById(R.id.paintView);
        // Black is the starting ink; orange is picked before the second stroke, so each stroke can
        // be counted by its color.
        int black = pad.getResources().getColor(R.color.black), orange = pad.getResources().getColor(R.color.orange);
        stroke(v, 100);
        pad.findViewById(R.id.rbOrange).performClick();
        stroke(v, 200);
        assertTrue(inked(v.obtainBitmap(), black) > 0);
        assertTrue(inked(v.obtainBitmap(), orange) > 0);
        // Undo removes only the later orange stroke, and the black one stays until clear.
        pad.findViewById(R.id.btUndo).performClick();
        assertEquals(0, inked(v.obtainBitmap(), orange));
        assertTrue(inked(v.obtainBitmap(), black) > 0);
        pad.findViewById(R.id.btClear).performClick();
        assertEquals(0, inked(v.obtainBitmap(), black));
    }
}
