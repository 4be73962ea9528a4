package com.beldelia.manage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.TestSession;
import com.beldelia.Wait;
import com.beldelia.manage.activity.MainActivity;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The way into the legacy screens: log in through the server, open the legacy home's personal centre (it loads the account), follow the screens' own intents. */
final class Legacy {
    static MainActivity center() throws Exception {
        MainActivity a = home(R.id.rbCenter);
        Wait.until(() -> ((TextView) a.findViewById(R.id.tvReal)).getText().length() > 0);
        return a;
    }

    static MainActivity home(int tab) throws Exception {
        TestSession.login("13800000001", "Test1234");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(tab).performClick();
        Wait.until(() -> true);
        return a;
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int i) {
        rv.measure(1000, 2000);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(i);
    }

    /** The screen that from started last, created and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowLooper.idleMainLooper();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The text of the snackbar on show (SnackbarManager shows it from the main looper), or null. */
    static String snack() {
        ShadowLooper.idleMainLooper();
        Snackbar s = SnackbarManager.getCurrentSnackbar();
        return s == null ? null : s.getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
