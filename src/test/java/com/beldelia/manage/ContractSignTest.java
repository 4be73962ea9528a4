package com.beldelia.manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;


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

    /** Once the default signature has loaded, goes on as "下一步" does: the started VerificationActivity. (The long-press placement is not driven here: the page images do not load in this host.) */
    static VerificationActivity placeSignatureAndGoOn(ContractActivity a) throws Exception {
        Wait.until(() -> a.canSign && a.getBaseApp().getmSign() != null);
        a.handler.sendEmptyMessage(ContractActivity.START_ACTIVITY);
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(VerificationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /** Sends the SMS code to the account's phone and submits the given code (null: the one the server sent). */
    static void submitSmsCode(StubServer server, VerificationActivity v, String code) throws Exception {
        View sms = null;
        for (Fragment f : v.getSupportFragmentManager().getFragments()) if (f instanceof SmsFragment) sms = f.getView();
        sms.findViewById(R.id.btSend).performClick();
        Wait.until(() -> server.lastCode("13800000001") != null);
        ((android.support.design.widget.TextInputLayout) sms.findViewById(R.id.etCode)).getEditText().setText(code != null ? code : server.lastCode("13800000001"));
        sms.findViewById(R.id.btNext).performClick();
    }

    @Test
    public void signWithTheSmsCodeSignsTheContractAndGoesHome() throws Exception {
        ContractActivity a = ContractViewTest.open(server, 1, "房屋租赁合同", 0, 0);
        VerificationActivity v = placeSignatureAndGoOn(a);
        submitSmsCode(server, v, null);
        Wait.until(() -> shadowOf(v).peekNextStartedActivity() != null);
        Intent home = shadowOf(v).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("签署成功", home.getStringExtra(MainActivity.MESSAGE));
        JSONObject c = server.data.getJSONArray("contracts").getJSONObject(0);
        assertEquals("finished", c.getString("status"));
        assertTrue(c.getJSONArray("signers").getJSONObject(1).getBooleanValue("signed"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheContractStaysUnsigned() throws Exception {
        ContractSignReqBean bean = new ContractSignReqBean();
        bean.setId(1);
        bean.setPdfno("0");
        Bundle b = new Bundle();
        b.putSerializable("CONTRACT_INFO", bean);
        VerificationActivity v = Robolectric.buildActivity(VerificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class).putExtra("BUNDLE_STRING", b)).setup().get();
        submitSmsCode(server, v, "000000x");
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(v).getNextStartedActivity());
        assertEquals("signing", server.data.getJSONArray("contracts").getJSONObject(0).getString("status"));
    }
}
