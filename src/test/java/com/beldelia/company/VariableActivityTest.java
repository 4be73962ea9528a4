/*
 * Tests the account screen in two modes. With a para extra it shows that value and hides the login
 * settings. Without the extra, after a login, it shows whether a gesture password is set and opens
 * PatternSettingActivity. There a pattern is drawn twice, stored in preferences under a key built
 * from the account, then checked against the old pattern and cleared.
 */
package com.beldelia.company;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.account.DataManager;
import com.beldelia.account.UserInfo;
import com.beldelia.android.ui.user.PatternSettingActivity;
import com.beldelia.android.ui.user.VariableActivity;
import com.github.ihsg.patternlocker.PatternLockerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import util.PreferenceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VariableActivityTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void withParaItShowsTheMailboxOrPhone() {
        // This mode needs no login, and the login-settings block stays hidden.
        VariableActivity a = Robolectric.buildActivity(VariableActivity.class, new Intent().putExtra("para", "zhang@example.com")).setup().get();
        assertEquals("zhang@example.com", text(a, R.id.tv_para));
        assertEquals(View.GONE, a.findViewById(R.id.ll_setLogin).getVisibility());
    }

    @Test
    public void loginManagementSetsChangesAndClearsTheGesturePassword() throws Exception {
        TestSession.login(TestServer.restart(), "13800000001");
        DataManager.INSTANCE.setUserInfo(new UserInfo("13800000001", "1", "13800000001", 2, "张三", ""));
        // The controller is kept so that pause and resume can be replayed later, after which the
        // hint shows the new pattern state.
        ActivityController<VariableActivity> c = Robolectric.buildActivity(VariableActivity.class).setup();
        VariableActivity va = c.get();
        assertEquals("未开启", text(va, R.id.tv_patternHint));
        va.findViewById(R.id.ll_gotoPatternSetting).performClick();
        assertEquals(PatternSettingActivity.class.getName(), shadowOf(va).getNextStartedActivity().getComponent().getClassName());

        PatternSettingActivity p = Robolectric.buildActivity(PatternSettingActivity.class).setup().get();
        PatternLockerView v = p.findViewById(R.id.patternLockerView);
        assertEquals("请绘制新的手势密码", text(p, R.id.tv_patternTip));
        // Calls the completion callback directly with cell indices instead of drawing. A pattern
        // of fewer than four cells is refused with a toast.
        p.onComplete(v, Arrays.asList(0, 1, 2));
        assertEquals("至少连接4个点，请重新绘制", ShadowToast.getTextOfLatestToast());
        // The first valid pattern is held, and a different second drawing is refused with the
        // mismatch toast.
        p.onComplete(v, Arrays.asList(0, 1, 2, 5));
        p.onComplete(v, Arrays.asList(0, 1, 2, 4));
        assertEquals("两次绘制不一致，请重新绘制", ShadowToast.getTextOfLatestToast());
        // After a mismatch the pattern must be drawn twice again, and two matching drawings finish
        // the screen.
        p.onComplete(v, Arrays.asList(0, 1, 2, 5));
        p.onComplete(v, Arrays.asList(0, 1, 2, 5));
        assertTrue(p.isFinishing());
        // The value is the cells' digits joined together, so cells 0, 1, 2, 5 give "0125", stored
        // under "pattern" plus the account.
        assertEquals("0125", PreferenceUtil.INSTANCE.getPrefs().getString("pattern13800000001", null));
        c.pause().resume();
        assertEquals("已开启", text(va, R.id.tv_patternHint));

        PatternSettingActivity q = Robolectric.buildActivity(PatternSettingActivity.class).setup().get();
        // With a pattern stored, the screen first asks for the old pattern and hides the clear
        // button.
        assertEquals("请绘制原手势密码", text(q, R.id.tv_patternTip));
        assertEquals(View.GONE, q.findViewById(R.id.bt_clearPattern).getVisibility());
        // A wrong old pattern gives the error toast. The right one is accepted, and clearing then
        // removes the stored key.
        q.onComplete(v, Arrays.asList(3, 4, 5, 6));
        assertEquals("原手势密码错误", ShadowToast.getTextOfLatestToast());
        q.onComplete(v, Arrays.asList(0, 1, 2, 5));
        q.findViewById(R.id.bt_clearPattern).performClick();
        assertNull(PreferenceUtil.INSTANCE.getPrefs().getString("pattern13800000001", null));
        // Resuming makes the screen read preferences again and show that no pattern is set.
        c.pause().resume();
        assertEquals("未开启", text(va, R.id.tv_patternHint));
    }
}
